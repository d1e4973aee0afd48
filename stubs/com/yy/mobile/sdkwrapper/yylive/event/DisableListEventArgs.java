/* Stand-in for the voice SDK event: the text and voice mute lists. */
package com.yy.mobile.sdkwrapper.yylive.event;

import java.util.List;

public class DisableListEventArgs {
    private final List<Long> disableTextList;
    private final List<Long> disableVoiceList;

    public DisableListEventArgs(List<Long> disableTextList, List<Long> disableVoiceList) {
        this.disableTextList = disableTextList;
        this.disableVoiceList = disableVoiceList;
    }

    public List<Long> getDisableTextList() {
        return disableTextList;
    }

    public List<Long> getDisableVoiceList() {
        return disableVoiceList;
    }
}

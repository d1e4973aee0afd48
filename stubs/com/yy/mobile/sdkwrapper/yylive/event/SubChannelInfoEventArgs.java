/* Stand-in for the voice SDK event: sub channels of the joined channel. */
package com.yy.mobile.sdkwrapper.yylive.event;

import com.yy.mobile.sdkwrapper.yylive.YYLiveSdk;
import java.util.List;

public class SubChannelInfoEventArgs {
    private final List<YYLiveSdk.ChannelNode> subChannelInfos;

    public SubChannelInfoEventArgs(List<YYLiveSdk.ChannelNode> subChannelInfos) {
        this.subChannelInfos = subChannelInfos;
    }

    public List<YYLiveSdk.ChannelNode> getSubChannelInfos() {
        return subChannelInfos;
    }
}

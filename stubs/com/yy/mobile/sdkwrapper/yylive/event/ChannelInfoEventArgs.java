/* Stand-in for the voice SDK event: the channel tree of the joined channel. */
package com.yy.mobile.sdkwrapper.yylive.event;

import com.yy.mobile.sdkwrapper.yylive.YYLiveSdk;
import java.util.List;

public class ChannelInfoEventArgs {
    private final List<YYLiveSdk.ChannelNode> channelInfos;

    public ChannelInfoEventArgs(List<YYLiveSdk.ChannelNode> channelInfos) {
        this.channelInfos = channelInfos;
    }

    public List<YYLiveSdk.ChannelNode> getChannelInfos() {
        return channelInfos;
    }
}

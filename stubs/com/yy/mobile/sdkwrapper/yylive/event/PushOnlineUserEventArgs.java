/* Stand-in for the voice SDK event: users that came online. */
package com.yy.mobile.sdkwrapper.yylive.event;

import com.yy.mobile.bizmodel.bean.ChannelUserProps;
import java.util.List;

public class PushOnlineUserEventArgs {
    private final List<Long> userIds;
    private final List<ChannelUserProps> userInfos;

    public PushOnlineUserEventArgs(List<Long> userIds, List<ChannelUserProps> userInfos) {
        this.userIds = userIds;
        this.userInfos = userInfos;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public List<ChannelUserProps> getUserInfos() {
        return userInfos;
    }
}

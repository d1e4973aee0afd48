/* Stand-in for the voice SDK event: a user's roles in the channel tree. */
package com.yy.mobile.sdkwrapper.yylive.event;

import com.yy.mobile.bizmodel.bean.ChannelRoleInfo;
import java.util.List;

public class ChannelRolersEventArgs {
    private final long topSid;
    private final long uid;
    private final List<ChannelRoleInfo> roles;

    public ChannelRolersEventArgs(long topSid, long uid, List<ChannelRoleInfo> roles) {
        this.topSid = topSid;
        this.uid = uid;
        this.roles = roles;
    }

    public long getTopSid() {
        return topSid;
    }

    public long getUid() {
        return uid;
    }

    public List<ChannelRoleInfo> getRoles() {
        return roles;
    }
}

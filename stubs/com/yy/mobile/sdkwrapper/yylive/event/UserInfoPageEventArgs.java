/* Stand-in for the voice SDK event: one page of online users. */
package com.yy.mobile.sdkwrapper.yylive.event;

import com.yy.mobile.bizmodel.bean.ChannelUserProps;
import java.util.List;

public class UserInfoPageEventArgs {
    private final long subSid;
    private final int pos;
    private final List<ChannelUserProps> users;

    public UserInfoPageEventArgs(long subSid, int pos, List<ChannelUserProps> users) {
        this.subSid = subSid;
        this.pos = pos;
        this.users = users;
    }

    public long getSubSid() {
        return subSid;
    }

    public int getPos() {
        return pos;
    }

    public List<ChannelUserProps> getUsers() {
        return users;
    }
}

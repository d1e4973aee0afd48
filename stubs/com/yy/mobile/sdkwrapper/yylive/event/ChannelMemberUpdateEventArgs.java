/* Stand-in for the voice SDK event: a user's role changed. */
package com.yy.mobile.sdkwrapper.yylive.event;

public class ChannelMemberUpdateEventArgs {
    private final long uid;
    private final int role;
    private final long topSid;

    public ChannelMemberUpdateEventArgs(long uid, int role, long topSid) {
        this.uid = uid;
        this.role = role;
        this.topSid = topSid;
    }

    public long getUid() {
        return uid;
    }

    public int getRole() {
        return role;
    }

    public long getTopSid() {
        return topSid;
    }
}

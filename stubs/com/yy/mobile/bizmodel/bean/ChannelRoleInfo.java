/* Stand-in for the voice SDK's role record: a user's role code in one channel. */
package com.yy.mobile.bizmodel.bean;

public class ChannelRoleInfo {
    private final long sid;
    private final int role;

    public ChannelRoleInfo(long sid, int role) {
        this.sid = sid;
        this.role = role;
    }

    public long getSid() {
        return sid;
    }

    public int getRole() {
        return role;
    }
}

/* Stand-in for the voice SDK event: a user's text was disabled or enabled. */
package com.yy.mobile.sdkwrapper.yylive.event;

public class DisableTextEventArgs {
    private final long uid;
    private final boolean disabled;
    private final long adminUid;

    public DisableTextEventArgs(long uid, boolean disabled, long adminUid) {
        this.uid = uid;
        this.disabled = disabled;
        this.adminUid = adminUid;
    }

    public long getUid() {
        return uid;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public long getAdminUid() {
        return adminUid;
    }
}

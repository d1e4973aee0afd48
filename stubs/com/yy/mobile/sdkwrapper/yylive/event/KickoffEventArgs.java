/* Stand-in for the voice SDK event: a user was kicked from the channel. */
package com.yy.mobile.sdkwrapper.yylive.event;

public class KickoffEventArgs {
    private final long uid;
    private final long sid;
    private final long admin;
    private final long toChannel;
    private final byte[] reason;
    private final int kickType;
    private final int secs;

    public KickoffEventArgs(long uid, long sid, long admin, long toChannel, byte[] reason, int kickType, int secs) {
        this.uid = uid;
        this.sid = sid;
        this.admin = admin;
        this.toChannel = toChannel;
        this.reason = reason;
        this.kickType = kickType;
        this.secs = secs;
    }

    public long getUid() {
        return uid;
    }

    public long getSid() {
        return sid;
    }

    public long getAdmin() {
        return admin;
    }

    public long getToChannel() {
        return toChannel;
    }

    public byte[] getReason() {
        return reason;
    }

    public int getKickType() {
        return kickType;
    }

    public int getSecs() {
        return secs;
    }
}

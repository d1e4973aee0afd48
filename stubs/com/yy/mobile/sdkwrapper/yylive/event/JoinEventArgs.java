/* Stand-in for the voice SDK event: result of a join. */
package com.yy.mobile.sdkwrapper.yylive.event;

public class JoinEventArgs {
    private final boolean success;
    private final int errorId;
    private final long topAsid;
    private final long topSid;
    private final long subSid;

    public JoinEventArgs(boolean success, int errorId, long topAsid, long topSid, long subSid) {
        this.success = success;
        this.errorId = errorId;
        this.topAsid = topAsid;
        this.topSid = topSid;
        this.subSid = subSid;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorId() {
        return errorId;
    }

    public long getTopAsid() {
        return topAsid;
    }

    public long getTopSid() {
        return topSid;
    }

    public long getSubSid() {
        return subSid;
    }
}

/* Stand-in for the voice SDK event: the account joined the channel elsewhere. */
package com.yy.mobile.sdkwrapper.yylive.event;

public class MultiKickNotifyEventArgs {
    private final byte[] reason;

    public MultiKickNotifyEventArgs(byte[] reason) {
        this.reason = reason;
    }

    public byte[] getReason() {
        return reason;
    }
}

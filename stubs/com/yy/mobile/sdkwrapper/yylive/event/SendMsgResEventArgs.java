/* Stand-in for the voice SDK event: result of a sent text (0 ok). */
package com.yy.mobile.sdkwrapper.yylive.event;

public class SendMsgResEventArgs {
    private final int reason;

    public SendMsgResEventArgs(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}

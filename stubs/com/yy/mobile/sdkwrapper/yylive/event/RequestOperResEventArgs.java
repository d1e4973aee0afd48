/* Stand-in for the voice SDK event: result of an admin operation (resCode 0 ok; operType 28 mic leave, 31 admin, 116/124 mute). */
package com.yy.mobile.sdkwrapper.yylive.event;

public class RequestOperResEventArgs {
    private final int resCode;
    private final int operType;

    public RequestOperResEventArgs(int resCode, int operType) {
        this.resCode = resCode;
        this.operType = operType;
    }

    public int getResCode() {
        return resCode;
    }

    public int getOperType() {
        return operType;
    }
}

/* Stand-in for the voice SDK event: this client was kicked by a second login; kickData lets it rejoin. */
package com.yy.mobile.sdkwrapper.yylive.event;

public class MultiKickEventArgs {
    private final byte[] kickData;

    public MultiKickEventArgs(byte[] kickData) {
        this.kickData = kickData;
    }

    public byte[] getKickData() {
        return kickData;
    }

    @Override
    public String toString() {
        return "MultiKickEventArgs{kickData=" + kickData.length + " bytes}";
    }
}

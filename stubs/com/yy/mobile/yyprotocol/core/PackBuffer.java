// Stand-in for the host protocol library's message buffer: the bytes a message is packed into.
package com.yy.mobile.yyprotocol.core;

public class PackBuffer {
    private byte[] buffer = new byte[0];

    public PackBuffer() {
    }

    public PackBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }
}

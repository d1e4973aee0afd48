// Stand-in for the host protocol library's writer: little-endian u32 values and length-prefixed UTF-8 strings/bytes.
package com.yy.mobile.yyprotocol.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Pack {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public Pack pushUint32(long value) {
        for (int i = 0; i < 4; i++) {
            out.write((int) (value >>> (8 * i)) & 0xff);
        }
        return this;
    }

    public Pack pushBytes(byte[] bytes) {
        pushUint32(bytes.length);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public Pack pushString(String s) {
        return pushBytes((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
    }

    public byte[] toBuffer() {
        return out.toByteArray();
    }
}

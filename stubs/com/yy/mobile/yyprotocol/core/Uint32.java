// Stand-in for the host protocol library's unsigned 32-bit value (message ids), compared by value.
package com.yy.mobile.yyprotocol.core;

public class Uint32 {
    private final long value;

    public Uint32(int value) {
        this.value = value & 0xffffffffL;
    }

    public long longValue() {
        return value;
    }

    public int intValue() {
        return (int) value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint32 && ((Uint32) o).value == value;
    }

    @Override
    public int hashCode() {
        return (int) value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

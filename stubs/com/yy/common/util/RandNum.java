/* Stand-in for the host's random number helper. */
package com.yy.common.util;

import java.util.Random;

public final class RandNum {
    private static final Random RANDOM = new Random();

    private RandNum() {
    }

    public static long nextLong() {
        return RANDOM.nextLong();
    }
}

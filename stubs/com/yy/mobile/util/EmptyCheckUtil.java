/* Stand-in for the host's emptiness checks. */
package com.yy.mobile.util;

import java.util.Collection;
import java.util.Map;

public final class EmptyCheckUtil {
    private EmptyCheckUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }
}

// Stand-in for the host's emptiness checks of text, collections and maps (null counts as empty).
package com.yy.mobile.util;

import java.util.Collection;
import java.util.Map;

public class EmptyCheckUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}

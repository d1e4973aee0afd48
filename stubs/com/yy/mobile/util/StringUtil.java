// Stand-in for the host's string helpers.
package com.yy.mobile.util;

public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

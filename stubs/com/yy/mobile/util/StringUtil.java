// Stand-in for the host's string helpers: emptiness checks and number parsing (the safe forms
// answer 0 for text that is no number).
package com.yy.mobile.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static int parseInt(String s) {
        return Integer.parseInt(s.trim());
    }

    public static long parseLong(String s) {
        return Long.parseLong(s.trim());
    }

    public static long safeParseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    public static int safeParseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double safeParseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0d;
        }
    }
}

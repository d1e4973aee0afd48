/* Stand-in for the host's logger: writes through android.util.Log, the tag being a name or an object. */
package com.yy.mobile.util.log;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    static String tag(Object tag) {
        return tag instanceof String ? (String) tag : tag == null ? "null" : tag.getClass().getSimpleName();
    }

    static String format(String format, Object... args) {
        return args == null || args.length == 0 || format == null ? String.valueOf(format) : String.format(format, args);
    }

    public static void verbose(Object tag, String format, Object... args) {
        Log.v(tag(tag), format(format, args));
    }

    public static void debug(Object tag, String format, Object... args) {
        Log.d(tag(tag), format(format, args));
    }

    public static void info(Object tag, String format, Object... args) {
        Log.i(tag(tag), format(format, args));
    }

    public static void warn(Object tag, String format, Object... args) {
        Log.w(tag(tag), format(format, args));
    }

    public static void error(Object tag, String format, Object... args) {
        Log.e(tag(tag), format(format, args));
    }

    public static void error(Object tag, Throwable t) {
        Log.e(tag(tag), "", t);
    }

    public static void errorWithThrowable(Object tag, String message, Throwable t) {
        Log.e(tag(tag), message, t);
    }

    public static void printThrowable(Object tag, Throwable t) {
        Log.e(tag(tag), "", t);
    }
}

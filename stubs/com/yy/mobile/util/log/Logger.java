/* Stand-in for the host's second logger name: the same log as LogUtil. */
package com.yy.mobile.util.log;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void info(Object tag, String format, Object... args) {
        Log.i(LogUtil.tag(tag), LogUtil.format(format, args));
    }

    public static void error(Object tag, String format, Object... args) {
        Log.e(LogUtil.tag(tag), LogUtil.format(format, args));
    }
}

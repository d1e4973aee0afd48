/* Stand-in for the host's main-thread handler. */
package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
    public MainHandler(Looper looper) {
        super(looper);
    }
}

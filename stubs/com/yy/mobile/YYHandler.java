/* Stand-in for the host SDK's event handler base: a handler on the main looper. */
package com.yy.mobile;

import android.os.Handler;
import android.os.Looper;

public class YYHandler extends Handler {
    public YYHandler() {
        super(Looper.getMainLooper());
    }
}

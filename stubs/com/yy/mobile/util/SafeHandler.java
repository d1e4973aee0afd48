/* Stand-in for the host's handler that logs, instead of throwing, what a posted task throws. */
package com.yy.mobile.util;

import android.os.Looper;

public class SafeHandler extends SafeDispatchHandler {
    public SafeHandler(Looper looper) {
        super(looper);
    }
}

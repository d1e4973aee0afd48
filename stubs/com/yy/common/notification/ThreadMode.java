/* Stand-in for the host's notification thread modes: POSTING calls on the firing thread, UI on the main looper. */
package com.yy.common.notification;

public enum ThreadMode {
    POSTING, UI
}

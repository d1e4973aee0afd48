/* Stand-in for the host's foreground check: the process importance the system reports. */
package com.yy.mobile.util;

import android.app.ActivityManager;
import android.content.Context;

public final class AppStateUtil {
    private AppStateUtil() {
    }

    public static boolean isAppBackground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}

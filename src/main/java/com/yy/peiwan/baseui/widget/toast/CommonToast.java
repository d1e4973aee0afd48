/*
 * Posts short toasts to the main looper, so show works from any thread; until init stores a
 * context, and for null or empty text, show does nothing.
 */
package com.yy.peiwan.baseui.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from any thread, shown with the application context BaseActivity hands over.
 */
public class CommonToast {

    private static Context appContext;

    public static void init(Context context) {
        // Stores the application context rather than the given one, so the static field holds no
        // activity.
        appContext = context.getApplicationContext();
    }

    public static void show(final String message) {
        if (appContext == null || TextUtils.isEmpty(message)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

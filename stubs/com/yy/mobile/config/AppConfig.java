/* Stand-in for the host's app configuration: the application context the host sets at start. */
package com.yy.mobile.config;

import android.content.Context;

public final class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private Context appContext;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }
}

/* Stand-in for the host's device-info helper: a fixed id for this install. */
package com.yy.mobile.util;

import android.content.Context;
import android.provider.Settings;

public final class DeviceInfo {
    private static DeviceInfo instance;
    private final String deviceId;

    private DeviceInfo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = id == null ? "" : id;
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }
}

// Stand-in for the host's app-version helper: the version name of the installed package.
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionHelper {
    private final String versionName;

    private VersionHelper(String versionName) {
        this.versionName = versionName;
    }

    public static VersionHelper getLocalVer(Context context) {
        try {
            return new VersionHelper(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return new VersionHelper(null);
        }
    }

    public String getVersionName() {
        return versionName == null ? "" : versionName;
    }
}

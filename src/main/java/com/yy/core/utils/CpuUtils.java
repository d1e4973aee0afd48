package com.yy.core.utils;

import android.os.Build;

public class CpuUtils {

    /** Devices whose CPU has no ARM or x86 ABI cannot run the voice engine. */
    public static boolean isUnsupportedCpu() {
        for (String abi : Build.SUPPORTED_ABIS) {
            // The prefix match accepts every variant, such as arm64-v8a, armeabi-v7a and x86_64.
            if (abi.startsWith("arm") || abi.startsWith("x86")) {
                return false;
            }
        }
        // Also reached when the ABI list is empty.
        return true;
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }
}

package com.yy.core.utils;

import com.yy.common.util.pref.CommonPref;

public class GameVoiceUtils {
    /**
     * Preference key the microphone choice is stored under.
     */
    public static final String MIC_STATUS = "mic_status";

    /** The saved microphone choice, "Mic_Open" or "Mic_Closed"; null when never saved. */
    public static String getMicStatus() {
        return CommonPref.instance().getString(MIC_STATUS);
    }
}

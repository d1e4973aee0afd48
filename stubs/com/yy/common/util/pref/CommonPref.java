/* Stand-in for the host's shared preferences ("common" file) with the keys the plugin reads. */
package com.yy.common.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.common.util.ContextHolder;

public final class CommonPref {
    private static final CommonPref INSTANCE = new CommonPref();
    private static final String REWARD_GIFT_LIST = "reward_gift_list";

    public static CommonPref instance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ContextHolder.getInstance().getContext().getSharedPreferences("common", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** The first-use room guide of this user is (still) to be shown. */
    public static void setGuideFlag(long uid, boolean show) {
        INSTANCE.putBoolean("guide_flag_" + uid, show);
    }

    /** Counts a tap on the room guide's action button. */
    public static void recordGuideClick() {
        INSTANCE.prefs().edit().putLong("guide_clicks", INSTANCE.getLong("guide_clicks") + 1).apply();
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public String getRewardGiftList() {
        return getString(REWARD_GIFT_LIST);
    }

    public void setRewardGiftList(String json) {
        putString(REWARD_GIFT_LIST, json);
    }
}

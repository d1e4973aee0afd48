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

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs().getString(key, null);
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

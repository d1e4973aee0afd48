// Stand-in for the host's preference store: an in-memory map for the app's lifetime.
package com.yy.mobile.util.pref;

import java.util.HashMap;
import java.util.Map;

public class SharedPrefs {

    private static final SharedPrefs INSTANCE = new SharedPrefs();

    private final Map<String, Object> values = new HashMap<>();

    public static SharedPrefs getInstance() {
        return INSTANCE;
    }

    public synchronized String getString(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : null;
    }

    public synchronized boolean getBoolean(String key, boolean def) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public synchronized void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public synchronized void putString(String key, String value) {
        values.put(key, value);
    }

    public synchronized void putInt(String key, int value) {
        values.put(key, value);
    }
}

/* Stand-in for the host's core factory: the plugin's Darts cores first, then the cores the host registered. */
package com.yymobile.core;

import com.yy.android.sniper.api.darts.DartsLauncher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CoreFactory {

    private static final Map<Class<?>, Object> HOST_CORES = new ConcurrentHashMap<>();

    private CoreFactory() {
    }

    /** Called by the host (here: its stand-in) for each core it offers the plugin. */
    public static <T> void registerCore(Class<T> clazz, T core) {
        HOST_CORES.put(clazz, core);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getCore(Class<T> clazz) {
        T core = DartsLauncher.getDarts(clazz);
        return core != null ? core : (T) HOST_CORES.get(clazz);
    }
}

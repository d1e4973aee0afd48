/* Stand-in for the host framework's Darts registry: the factories' maps merged, looked up by interface. */
package com.yy.android.sniper.api.darts;

import com.yy.android.sniper.api.utils.CompatOptional;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DartsApi {

    private static final Map<Class, Darts> DARTS = new ConcurrentHashMap<>();

    private DartsApi() {
    }

    public static void init(DartsFactory... factories) {
        for (DartsFactory factory : factories) {
            DARTS.putAll(factory.getDartsMap());
        }
    }

    public static <T> CompatOptional<T> getDarts(Class<T> clazz) {
        return CompatOptional.ofNullable(DartsLauncher.getDarts(clazz));
    }

    static Darts find(Class clazz) {
        return DARTS.get(clazz);
    }
}

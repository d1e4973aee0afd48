/* Stand-in for the host bridge: the APIs the host and the plugins offer each other, by interface. */
package com.yy.mobile.ylink.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CoreApiManager {

    private static final CoreApiManager INSTANCE = new CoreApiManager();

    private final Map<Class<?>, Object> apis = new ConcurrentHashMap<>();

    private CoreApiManager() {
    }

    public static CoreApiManager getInstance() {
        return INSTANCE;
    }

    public <T> void addApi(Class<T> clazz, T api) {
        apis.put(clazz, api);
    }

    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> clazz) {
        return (T) apis.get(clazz);
    }
}

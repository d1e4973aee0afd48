/* Stand-in for the host framework's event API: the plugin buses by name. */
package com.yy.android.sniper.api.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EventApi {

    private static final Map<String, Object> PLUGIN_BUSES = new ConcurrentHashMap<>();

    private EventApi() {
    }

    public static void addPluginBus(String name, Object bus) {
        PLUGIN_BUSES.put(name, bus);
    }

    public static Object getPluginBus(String name) {
        return PLUGIN_BUSES.get(name);
    }
}

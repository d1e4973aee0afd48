/*
 * Creates and looks up one named RxBus for the channel plugin; registerPluginBus must run before
 * getPluginBus, and both calls use the same bus name.
 */
package com.yy.mobile.plugin.channel;

import com.yy.android.sniper.api.event.EventApi;
import com.yy.mobile.RxBus;

/**
 * <p>
 * 插件事件总线
 * </p>
 *
 */
public final class PluginBus {

    private PluginBus() {
    }

    /**
     * 注册 PluginBus
     */
    static void registerPluginBus() {
        RxBus.createPluginBus(128, "plugin_channel");
    }


    public static RxBus getPluginBus() {
        return (RxBus) EventApi.getPluginBus("plugin_channel");
    }

}

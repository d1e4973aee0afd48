package com.yy.mobile.plugin.channel.sample.busevent.event;

/**
 * <p>
 * 插件Bus事件 Demo
 * Bus 为 {@link PluginBus#getPluginBus()} 的独立Bus
 * </p>
 *
 */
public final class PluginBusSampleEvent {
}

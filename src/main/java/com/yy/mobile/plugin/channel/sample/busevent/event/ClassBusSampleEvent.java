package com.yy.mobile.plugin.channel.sample.busevent.event;

/**
 * <p>
 * ClassBus 事件 Demo
 * Bus 为 {@link BusEventSample#bus} 的独立Bus
 * </p>
 *
 */
public final class ClassBusSampleEvent {
}

package com.yy.mobile.plugin.channel.sample.busevent.event;

/**
 * <p>
 * 默认 Bus 事件 Demo
 * </p>
 *
 */
public final class DefaultBusSampleEvent {
}

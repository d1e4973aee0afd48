package com.yy.mobile.plugin.channel.sample.busevent.event;

/**
 * <p>
 * 自定义非主线程回调 Bus事件Demo
 * 见{@link BusEventSample}中{@link BusEvent#mainThread()}标志为false的用法
 * </p>
 *
 */
public final class NonMainThreadSampleEvent {
}

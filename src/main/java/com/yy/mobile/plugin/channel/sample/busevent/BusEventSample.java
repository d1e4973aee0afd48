/*
 * Receives events in four ways: on the default bus on the main thread, on the default bus off the
 * main thread, on the named plugin bus, and on a bus held by this instance. onEventBind must run
 * before postSampleEvents so the handlers are attached when the events are posted.
 */
package com.yy.mobile.plugin.channel.sample.busevent;

import com.yy.android.sniper.annotation.inject.BusCreater;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.channel.PluginBus;
import com.yy.mobile.plugin.channel.sample.busevent.event.ClassBusSampleEvent;
import com.yy.mobile.plugin.channel.sample.busevent.event.DefaultBusSampleEvent;
import com.yy.mobile.plugin.channel.sample.busevent.event.NonMainThreadSampleEvent;
import com.yy.mobile.plugin.channel.sample.busevent.event.PluginBusSampleEvent;
import com.yy.mobile.util.log.LogUtil;

/**
 * <p>
 * 各种事件接收类型的使用 Demo
 * </p>
 *
 */
public class BusEventSample implements EventCompat {

    @BusEvent
    public void onDefaultBusSampleEvent(DefaultBusSampleEvent event) {
        LogUtil.info("BusEventSample","onDefaultBusEvent, thread: %s", Thread.currentThread().getName());
    }

    @BusEvent(mainThread = false)
    public void onNonMainThreadSampleEvent(NonMainThreadSampleEvent event) {
        LogUtil.info("BusEventSample","onDefaultBusEventOnNonMainThread, thread: %s", Thread.currentThread().getName());
    }

    /**
     * Listens on the bus named plugin_channel, the same name that PluginBus uses to create and
     * fetch its bus.
     */
    @BusEvent(busType = 1, busName = "plugin_channel")
    public void onPluginBusSampleEvent(PluginBusSampleEvent event) {
        LogUtil.info("BusEventSample","onPluginBusEvent, thread: %s", Thread.currentThread().getName());
    }

    @BusEvent(busType = 2)
    public void onClassBusSampleEvent(ClassBusSampleEvent event) {
        LogUtil.info("BusEventSample","onClassBusEvent, thread: %s", Thread.currentThread().getName());
    }

    /**
     * Nothing in this class assigns this field, yet postSampleEvents calls post on it, so it must
     * be set before that call.
     */
    @BusCreater
    public RxBus bus;

    public void postSampleEvents() {
        RxBus.getDefault().post(new DefaultBusSampleEvent());
        PluginBus.getPluginBus().post(new PluginBusSampleEvent());
        bus.post(new ClassBusSampleEvent());
        RxBus.getDefault().post(new NonMainThreadSampleEvent());
    }

    private EventBinder eventBinder;
    @Override
    public void onEventBind() {
        // The binder is created once and then reused, so calling this again does not create
        // another binder.
        if (eventBinder == null) eventBinder = new BusEventSample$$EventBinder<>();
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        // If onEventBind was never called, the binder is still null and this does nothing.
        if (eventBinder != null) eventBinder.unBindEvent();
    }
}

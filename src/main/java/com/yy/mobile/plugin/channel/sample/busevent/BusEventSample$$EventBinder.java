/*
 * Connects a BusEventSample to four event types spread over three buses and routes each delivered
 * event to the sample's matching handler. bindSample registers with the default RxBus, with a bus
 * private to this binder, and with the plugin bus named plugin_channel when that bus is an RxBus,
 * keeping every Disposable. The bound flag allows one binding per cycle; unBindEvent disposes all
 * subscriptions, clears the sample and resets the flag so the same binder can bind again. Events
 * arrive through onEventHandle, which forwards them to dispatchSampleEvent.
 */
package com.yy.mobile.plugin.channel.sample.busevent;

import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.channel.sample.busevent.event.ClassBusSampleEvent;
import com.yy.mobile.plugin.channel.sample.busevent.event.DefaultBusSampleEvent;
import com.yy.mobile.plugin.channel.sample.busevent.event.NonMainThreadSampleEvent;
import com.yy.mobile.plugin.channel.sample.busevent.event.PluginBusSampleEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BusEventSample$$EventBinder<T extends BusEventSample> implements RxBusInterface, EventBinder<T> {

    private T sample;
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    private final AtomicBoolean bound = new AtomicBoolean(false);
    
    /**
     * This bus is created with the binder, so every binder has its own bus, and bindSample hands
     * it to the sample through sample.bus.
     */
    private RxBus bus = RxBus.create(128, "BusEventSample1527579632426");
    public void bindSample(T sample) {
        // Only the first call after construction or after unBindEvent proceeds; repeated calls
        // keep the first sample.
        if (bound.compareAndSet(false, true)) {
            this.sample = sample;
            sample.bus = bus;
            
            
            
            disposables.add(RxBus.getDefault().register(DefaultBusSampleEvent.class, this, true));
            disposables.add(RxBus.getDefault().register(NonMainThreadSampleEvent.class, this, false));
            
            
            
            
            
            if(bus != null){
                disposables.add(bus.register(ClassBusSampleEvent.class, this, true));
            }
            

            // If the plugin bus is absent or is not an RxBus, PluginBusSampleEvent is never
            // received.
            if(EventApi.getPluginBus("plugin_channel") != null && EventApi.getPluginBus("plugin_channel") instanceof RxBus){
                RxBus bus = (RxBus)EventApi.getPluginBus("plugin_channel");
                disposables.add(bus.register(PluginBusSampleEvent.class, this, true));
            }
            
        }
    }

    /**
     * The checks are independent ifs, so an event that is an instance of several of these types
     * reaches each matching handler.
     */
    public void dispatchSampleEvent(T sample, Object event) {
        
        if (event instanceof DefaultBusSampleEvent) {
             sample.onDefaultBusSampleEvent(((DefaultBusSampleEvent)event));
        }
        
        if (event instanceof NonMainThreadSampleEvent) {
             sample.onNonMainThreadSampleEvent(((NonMainThreadSampleEvent)event));
        }
        
        
        
        
        
        if (event instanceof PluginBusSampleEvent) {
             sample.onPluginBusSampleEvent(((PluginBusSampleEvent)event));
        }
        
        if (event instanceof ClassBusSampleEvent) {
             sample.onClassBusSampleEvent(((ClassBusSampleEvent)event));
        }
        
    }

    @Override
    public void bindEvent(Object sample) {
        bindSample(((T)sample));
    }

    public void onDispatchEvent(Object sample, Object event) {
        dispatchSampleEvent(((T)sample), event);
    }

    /**
     * Once unBindEvent sets sample to null, events that still arrive are dropped here.
     */
    public final void onEventHandle(Object event) {
        if(sample != null){
            dispatchSampleEvent(sample , event);    
        }
    }

    @Override
    public void unBindEvent() {
        // Cleanup runs only on the bound-to-unbound transition, so a second call does nothing.
        if (bound.compareAndSet(true, false)) {
            if (disposables != null ) {
                for (int i = 0; i < disposables.size(); i++) {
                    Disposable disposable = disposables.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                disposables.clear();
            }
            sample = null;
        }
    }
}

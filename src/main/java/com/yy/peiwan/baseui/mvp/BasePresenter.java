/*
 * Connects a screen's view to event and Rx lifecycles: attachView stores the view, registers the
 * presenter with NotificationCenter and pushes CREATE into a lifecycle subject. onResume and
 * onPause push their own events, and onDestroy unregisters, pushes DESTROY and drops the view, so
 * getView() returns null afterwards.
 */
package com.yy.peiwan.baseui.mvp;

import android.os.Bundle;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yy.common.notification.NotificationCenter;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Presenter of one screen: receives @CoreEvent calls from attachView until onDestroy, and ends the
 * Rx calls bound with bindToLifecycle on onDestroy.
 */
public class BasePresenter<V extends PresenterView> {

    protected V view;
    /**
     * A BehaviorSubject hands its latest event to each new subscriber, so a transformer taken from
     * bindToLifecycle after CREATE still ends at the later DESTROY.
     */
    private final BehaviorSubject<FragmentEvent> lifecycle = BehaviorSubject.create();
    /**
     * Stays true after onDestroy, so a presenter attached again skips registerProtocolIds.
     */
    private boolean protocolsRegistered;

    public void attachView(V view, Bundle savedState) {
        this.view = view;
        if (!protocolsRegistered) {
            protocolsRegistered = true;
            registerProtocolIds();
        }
        lifecycle.onNext(FragmentEvent.CREATE);
        NotificationCenter.INSTANCE.addObserver(this);
    }

    /** Called once, on the first attach. */
    protected void registerProtocolIds() {
    }

    public V getView() {
        return view;
    }

    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bindUntilEvent(lifecycle, FragmentEvent.DESTROY);
    }

    public void onSaveState(Bundle outState) {
    }

    public void onResume() {
        lifecycle.onNext(FragmentEvent.RESUME);
    }

    public void onPause() {
        lifecycle.onNext(FragmentEvent.PAUSE);
    }

    public void onDestroy() {
        NotificationCenter.INSTANCE.removeObserver(this);
        lifecycle.onNext(FragmentEvent.DESTROY);
        view = null;
    }
}

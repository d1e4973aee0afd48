/* Stand-in for the host's event bus, on RxJava 2: the default bus, named child buses and plugin buses. */
package com.yy.mobile;

import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    private static final RxBus DEFAULT = new RxBus("default");

    private final String name;
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    private RxBus(String name) {
        this.name = name;
    }

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public static RxBus create(int bufferSize, String name) {
        return new RxBus(name);
    }

    public static RxBus createPluginBus(int bufferSize, String name) {
        RxBus bus = create(bufferSize, name);
        EventApi.addPluginBus(name, bus);
        return bus;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public <T> Observable<T> register(Class<T> eventClass) {
        return subject.ofType(eventClass);
    }

    public Disposable register(Class eventClass, final RxBusInterface handler, boolean mainThread) {
        return register(eventClass)
                .observeOn(mainThread ? AndroidSchedulers.mainThread() : Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) {
                        handler.onEventHandle(event);
                    }
                });
    }

    @Override
    public String toString() {
        return "RxBus(" + name + ")";
    }
}

package com.yy.core.yyp.smart;

import com.yy.mobile.util.log.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the reply of a SmartFlyper service call: onNext hands it to handleResult.
 */
public class SmartObserverResult<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        handleResult(t);
    }

    /**
     * Override to use the reply. By default it does nothing.
     */
    public void handleResult(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // Failures are only logged. Override onError to react to them.
        LogUtil.warn("SmartObserverResult", "call failed: %s", e);
    }

    @Override
    public void onComplete() {
    }
}

/* Stand-in for the host framework's generated event binder. */
package com.yy.android.sniper.api.event;

public interface EventBinder<T> {
    void bindEvent(Object target);

    void unBindEvent();
}

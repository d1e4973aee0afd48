/* Stand-in for the host framework's interface of a class that binds bus handlers. */
package com.yy.android.sniper.api.event;

public interface EventCompat {
    void onEventBind();

    void onEventUnBind();
}

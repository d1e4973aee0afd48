/* Stand-in for the host framework's bus handler: RxBus hands each event it delivers to onEventHandle. */
package com.yy.android.sniper.annotation.inject.auxiliary;

public interface RxBusInterface {
    void onEventHandle(Object event);
}

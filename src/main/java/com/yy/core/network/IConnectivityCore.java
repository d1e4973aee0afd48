package com.yy.core.network;

/** Host core: network state, reported to IConnectivityClient observers. */
public interface IConnectivityCore {
    enum ConnectivityState {
        /**
         * Two of the three states are connected: wifi and mobile.
         */
        NetworkUnavailable, ConnectedViaWifi, ConnectedViaMobile
    }
}

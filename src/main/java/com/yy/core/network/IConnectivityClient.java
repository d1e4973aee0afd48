/*
 * Observer told of each network change, with both the old and the new state.
 */
package com.yy.core.network;

public interface IConnectivityClient {
    void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState);
}

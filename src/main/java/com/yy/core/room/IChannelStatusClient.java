/*
 * Listener with a single callback, fired on a channel reconnect.
 */
package com.yy.core.room;

public interface IChannelStatusClient {
    void onReconnected();
}

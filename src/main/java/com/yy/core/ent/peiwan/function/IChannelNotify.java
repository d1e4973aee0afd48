/*
 * Observer callback that hands over an IChannelTextInterface carrying channel text.
 */
package com.yy.core.ent.peiwan.function;

import com.yy.peiwan.IChannelTextInterface;

public interface IChannelNotify {
    void onReceiveChannelText(IChannelTextInterface textCallback);
}

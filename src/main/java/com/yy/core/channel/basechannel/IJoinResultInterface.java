/*
 * Callback that gets a join attempt's ChannelInfo together with its CoreError.
 */
package com.yy.core.channel.basechannel;

import com.yy.core.channel.ChannelInfo;
import com.yymobile.core.CoreError;

public interface IJoinResultInterface {
    void onJoinResult(ChannelInfo info, CoreError error);
}

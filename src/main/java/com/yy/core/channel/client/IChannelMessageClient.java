/*
 * Observer callbacks for a channel message whose image failed to send, and for changes to the list
 * of pending messages.
 */
package com.yy.core.channel.client;

import com.yy.core.consts.CoreError;
import com.yy.core.room.ChannelMessage;

import java.util.List;

public interface IChannelMessageClient {
    void onSendImageError(ChannelMessage message, CoreError error);

    void onPendingMessageUpdate(List<ChannelMessage> messages);
}

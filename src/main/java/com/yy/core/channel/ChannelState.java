/*
 * Three stages of a channel join: none, entering, in the channel.
 */
package com.yy.core.channel;

public enum ChannelState {
    No_Channel, Entering_Channel, In_Channel
}

/*
 * Empty channel model whose only role is to implement the IChannelModel contract.
 */
package com.yy.peiwan.channel.model;

import com.yy.peiwan.channeltemplate.IChannelModel;

public class ChannelModel implements IChannelModel {
}

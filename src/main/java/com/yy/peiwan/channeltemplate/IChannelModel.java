/*
 * Declares an interface with no methods to implement.
 */
package com.yy.peiwan.channeltemplate;

public interface IChannelModel {
}

/*
 * An empty interface, implemented by ChannelMessageCore.
 */
package com.yy.core.room;

public interface IChannelMessageCore {
}

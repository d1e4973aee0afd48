/*
 * Reply to requestChannelType: the channel id and its type code.
 */
package com.yy.core.room.protocol;

public class ChannelTypeRspInfo extends BaseEntity {
    public long channelId;
    public int type;
}

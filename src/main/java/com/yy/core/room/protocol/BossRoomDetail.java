package com.yy.core.room.protocol;

/**
 * Holds a channel id, an integer flag and a share channel id.
 */
public class BossRoomDetail extends BaseEntity {
    public long channelId;
    public int flag;
    public long shareChannelId;
}

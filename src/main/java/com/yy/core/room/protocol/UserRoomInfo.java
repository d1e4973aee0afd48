package com.yy.core.room.protocol;

/**
 * The room a user is in; flag 0 = open.
 */
public class UserRoomInfo extends BaseEntity {
    public long uid;
    public long channelId;
    /**
     * Compare with 0 to test for an open room.
     */
    public int flag;
}

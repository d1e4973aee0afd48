package com.yy.peiwan.channel.type;

/** Where a boss-room entry came from (extra_boss_room_from). */
public enum BossRoomFromType {
    Other(0), Im(1);

    /**
     * The int carried as extra_boss_room_from. A missing extra reads as Other.
     */
    public int mType;

    BossRoomFromType(int type) {
        mType = type;
    }
}

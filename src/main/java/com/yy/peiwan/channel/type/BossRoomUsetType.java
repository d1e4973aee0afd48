package com.yy.peiwan.channel.type;

/** Who enters a boss room (extra_user_type): a plain user or the boss who owns it. */
public enum BossRoomUsetType {
    Normal(0), Boss(1);

    /**
     * The int carried as extra_user_type. A missing extra reads as Normal.
     */
    public int mType;

    BossRoomUsetType(int type) {
        mType = type;
    }
}

package com.yy.core.room.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * A user's place in a room; the server sends it as its number.
 */
public enum RoomUserRole {
    @SerializedName("0") no(0),
    @SerializedName("1") peiwanOnWait(1),
    @SerializedName("2") bossOnWait(2),
    @SerializedName("3") peiwanOnSeat(3),
    @SerializedName("4") bossOnSeat(4);

    public final int val;

    RoomUserRole(int val) {
        this.val = val;
    }
}

/*
 * Room line broadcast: type, plain and colored text, the sender's uid and badge.
 */
package com.yy.core.room.protocol;

public class RoomBroadcastInfo {
    public int type;
    public String msg;
    public String colorMsg;
    public long uid;
    public int badgeLevel;
}

package com.yy.core.room.protocol;

/**
 * A user on a seat or in the wait list.
 */
public class RoomUserEntity {
    public long uid;
    public String nick;
    public String imgUrl;
    public int sex;
    public String sexStr;
    /**
     * Age as a number, unlike the birthday text of PeiwanInfo.
     */
    public int ageInt;
    public int badgeLevel;
    public int microphoneFlag;
    public int type;
    public String sign;
}

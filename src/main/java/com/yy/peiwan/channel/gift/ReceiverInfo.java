package com.yy.peiwan.channel.gift;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ReceiverInfo {
    public long uid;
    public String avatar;
    public String name;

    public ReceiverInfo(long uid, String avatar, String name) {
        this.uid = uid;
        this.avatar = avatar;
        this.name = name;
    }

    /**
     * Another ReceiverInfo with the same uid counts as equal, whatever the avatar and name. Any
     * other argument falls through to Object.equals.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof ReceiverInfo) {
            ReceiverInfo receiverInfo = (ReceiverInfo) object;
            if (uid == receiverInfo.uid) {
                return true;
            }
        }
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return Long.valueOf(uid).hashCode();
    }

    @Override
    public String toString() {
        return "ReceiverInfo{" +
                "uid=" + uid +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}

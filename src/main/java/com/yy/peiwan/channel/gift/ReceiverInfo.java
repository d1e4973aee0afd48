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
     * A non-null argument with the same uid counts as equal, whatever the avatar and name. A null
     * argument falls through to Object.equals, which returns false.
     */
    @Override
    public boolean equals(Object object) {
        if (object != null) {
            ReceiverInfo receiverInfo = (ReceiverInfo) object;
            if (uid == receiverInfo.uid) {
                return true;
            }
        }
        return super.equals(object);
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

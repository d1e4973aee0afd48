/* Stand-in for the voice SDK event: a user's name, gender or sign changed. */
package com.yy.mobile.sdkwrapper.yylive.event;

public class UserInfoChangedEventArgs {
    private final long uid;
    private final byte[] name;
    private final int gender;
    private final byte[] sign;

    public UserInfoChangedEventArgs(long uid, byte[] name, int gender, byte[] sign) {
        this.uid = uid;
        this.name = name;
        this.gender = gender;
        this.sign = sign;
    }

    public long getUid() {
        return uid;
    }

    public byte[] getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public byte[] getSign() {
        return sign;
    }
}

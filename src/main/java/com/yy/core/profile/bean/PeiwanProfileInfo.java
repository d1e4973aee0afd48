package com.yy.core.profile.bean;

public class PeiwanProfileInfo {
    public long uid;
    public String attrNick;
}

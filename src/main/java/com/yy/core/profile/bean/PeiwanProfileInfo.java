package com.yy.core.profile.bean;

import java.util.List;

public class PeiwanProfileInfo {
    public long uid;
    public String attrNick;
    /** "男" or "女". */
    public String sex;
    /** Bits: 1 = peiwan, 4 = other staff; 8 = a peiwan at work. */
    public int userType;
    public List<SkillInfo> skillInfoList;
    /** -1 while unknown. */
    public int age = -1;

    public int getAge() {
        return age;
    }
}

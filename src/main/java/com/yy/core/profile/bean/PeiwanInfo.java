package com.yy.core.profile.bean;

/**
 * A user's peiwan profile as the profile API returns it. Two infos are the same user when their
 * uids are equal (lists of selected users rely on this).
 */
public class PeiwanInfo {
    public long uid;
    public String attrNick;
    public String attrAvatar;
    public String attrSign;
    /** "男" or "女". */
    public String sex;
    /** "yyyy-MM-dd", or an age when four characters or fewer. */
    public String birthday;
    public int badgeLevel;
    public long badgeScore;

    /**
     * Only uid counts: two infos with different nicks or badges still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PeiwanInfo && ((PeiwanInfo) o).uid == uid;
    }

    /**
     * Hashes uid alone, folding its high 32 bits into the low ones, so it agrees with equals.
     */
    @Override
    public int hashCode() {
        return (int) (uid ^ (uid >>> 32));
    }
}

package com.yy.core.reward.bean;

/**
 * One rewarding boss in a peipei's reward list.
 */
public class RewardBossRecordBean {
    public long uid;
    public String nick;
    public String avatar;
    /**
     * The number of times this boss rewarded the peipei.
     */
    public int rewardTimes;
}

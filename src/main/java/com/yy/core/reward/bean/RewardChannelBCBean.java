/*
 * Plain data holder; presentAmount is how many presentID gifts the boss sent the peipei.
 */
package com.yy.core.reward.bean;

/**
 * Channel broadcast of a reward.
 */
public class RewardChannelBCBean {
    public long bossuid;
    public String bossnick;
    public long peipeiuid;
    public String peipeinick;
    public long presentID;
    public String presentName;
    public int presentAmount;
}

package com.yy.core.reward.bean;

/**
 * A gift; price in thousandths of a coin.
 */
public class RewardPresentBean {
    public long id;
    public String name;
    public String logo;
    /**
     * For example, 10000 is 10 coins.
     */
    public long price;
}

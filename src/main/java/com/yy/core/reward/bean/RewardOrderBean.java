package com.yy.core.reward.bean;

/**
 * Reply to a reward order; result 202 = balance too low.
 */
public class RewardOrderBean {
    /**
     * Compared with 202 to tell a low balance from other outcomes.
     */
    public int result;
    public String msg;
}

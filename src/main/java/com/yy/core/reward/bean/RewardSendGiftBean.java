package com.yy.core.reward.bean;

/**
 * Reply to a sent gift; status 0 = paid.
 */
public class RewardSendGiftBean {
    /**
     * Delivered by RewardClient.notifySendGiftRsp.
     */
    public int status;
}

/*
 * Gift-list reply; its data field holds the RewardPresentBean entries.
 */
package com.yy.core.reward.bean;

import java.util.List;

public class RewardGiftRspBean {
    public List<RewardPresentBean> data;
}

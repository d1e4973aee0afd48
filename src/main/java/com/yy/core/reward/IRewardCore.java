package com.yy.core.reward;

import com.yy.core.reward.bean.RewardPresentBean;

import java.util.List;

/** Gifts and rewards: the gift list, sending a gift, reward orders, lists and info. */
public interface IRewardCore {
    void requestGiftList();

    List<RewardPresentBean> getGiftList();

    List<RewardPresentBean> loadGiftListFromCache();

    RewardPresentBean findPresentById(long presentId);

    /**
     * Sends one gift to several receivers at once, while requestOrder takes a single receiver.
     */
    void sendGift(List<Long> benefitUids, long presentId, int rewardAmount, long categoryId, long orderId);

    void requestOrder(long benefitUid, long presentId, int rewardAmount, long categoryId, long orderId);

    void requestRewardList(long benefitUid, long categoryId, int offset, int count);

    void requestGiftInfo();
}

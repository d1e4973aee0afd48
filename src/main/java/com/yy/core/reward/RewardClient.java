/*
 * Callback interface through which reward results reach listeners. Each request kind has a notify
 * method carrying its decoded reply bean. The order, reward-list and get-info requests also have a
 * separate timeout method with no payload, so a listener can end its wait without a reply.
 */
package com.yy.core.reward;

import com.yy.core.reward.bean.RewardChannelBCBean;
import com.yy.core.reward.bean.RewardGetInfoBean;
import com.yy.core.reward.bean.RewardGiftRspBean;
import com.yy.core.reward.bean.RewardListBean;
import com.yy.core.reward.bean.RewardOrderBean;
import com.yy.core.reward.bean.RewardSendGiftBean;

/** Events of the rewards (RewardCore) and the gift animation request. */
public interface RewardClient {
    void notifyGiftListRsp(RewardGiftRspBean bean);

    void notifySendGiftRsp(RewardSendGiftBean bean);

    void notifyRewardOrder(RewardOrderBean bean);

    /**
     * Carries nothing, unlike notifyRewardOrder, so the listener cannot tell from it which order
     * went unanswered.
     */
    void rewardOrderTimeOut();

    void notifyRewardList(RewardListBean bean);

    void rewardOrderListTimeOut();

    void notifyRewardGetInfo(RewardGetInfoBean bean);

    void rewardGetInfoTimeOut();

    void notifyRewardChannelBC(RewardChannelBCBean bean);

    void noyifyShowAnimation(long peipeiUid, long bossUid, int comboCount, String peipeiNick, String bossNick, long giftId);
}

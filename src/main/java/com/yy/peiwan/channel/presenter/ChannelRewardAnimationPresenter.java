package com.yy.peiwan.channel.presenter;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.reward.RewardClient;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.view.IChannelRewardAnimationView;

/**
 * Passes reward animation events from RewardClient straight to the view.
 */
public class ChannelRewardAnimationPresenter extends BasePresenter<IChannelRewardAnimationView> {

    /**
     * Called by the queue in ChannelRewardPresenter. A giftId of -1 comes from there, and the
     * view is expected to be attached.
     */
    @CoreEvent(clientClass = RewardClient.class)
    public void noyifyShowAnimation(long peipeiUid, long bossUid, int comboCount, String peipeiNick, String bossNick, long giftId) {
        getView().playRewardAnimation(peipeiUid, bossUid, comboCount, peipeiNick, bossNick, giftId);
    }
}

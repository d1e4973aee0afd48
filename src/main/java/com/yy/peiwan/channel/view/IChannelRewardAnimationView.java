/*
 * Plays one reward animation for a gift sent from sender to receiver.
 */
package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.PresenterView;

public interface IChannelRewardAnimationView extends PresenterView {

    void playRewardAnimation(long sender, long receiver, int count, String giftName, String giftMark, long reason);
}

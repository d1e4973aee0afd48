package com.yy.peiwan.channel.view;

import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.peiwan.baseui.mvp.PresenterView;
import com.yy.peiwan.channel.gift.ReceiverInfo;

import java.util.List;

/**
 * The gift panel, which sets the receiver, lists gifts and shows the balance.
 */
public interface IGiftView extends PresenterView {
    void setReceiver(ReceiverInfo receiverInfo);
    void showGiftList(List<RewardPresentBean> presentBeans);
    void showBalance(String balance);
    void hideLoading();
}

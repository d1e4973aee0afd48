/*
 * Contract for the channel's bottom bar: its visibility, wait icon state and place, timer, server
 * and voice icons, hint, reward and gift icons, badge and red dots, plus calls to start an order,
 * check mic permission and confirm cancelling.
 */
package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.PresenterView;
import com.yy.peiwan.channel.presenter.BaseChannelBottomPresenter;

public interface IChannelBottomComponent extends PresenterView {

    void setBarVisibility(int visibility);

    /**
     * waitCount is the place shown after the waiting label.
     */
    void setIcon(int waitCount, BaseChannelBottomPresenter.IconState iconState);

    void showTimer(long left);

    void setServerIcon(BaseChannelBottomPresenter.ServerIconState serverIcon);

    void setVoiceIcon(BaseChannelBottomPresenter.VoiceIconState voiceIcon);

    void setHint(String hint);

    void showRewardIcon(boolean show);

    void setBadgeCount(int count);

    void showGiftIcon(boolean show);

    void setInSeat(boolean inSeat);

    boolean isWaitingShown();

    void showRedDot();

    void hideRedDots();

    void startOrder();

    void checkMicPermission();

    void showCancelOrderDialog();

    boolean isAdminMode();
}

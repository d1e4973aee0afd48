package com.yy.peiwan.channel.view;

import android.os.Handler;

import com.yy.peiwan.baseui.mvp.PresenterView;

/**
 * The user info card view. getCardHandler exposes a Handler for posting work to the card. The six
 * buttons: set manager = the seat action, home page, invite on mic = chat, kick off = follow,
 * mute = the manage menu, place order = reward.
 */
public interface IUserInfoCard extends PresenterView {

    void dismissCard();

    void showBaseInfo(String avatar, String nickname, String sign);

    void showBadgeLevel(int level);

    void showSexAndAge(String sex, String age);

    Handler getCardHandler();

    void showSetManagerButton(boolean show);

    void showMuteButton(boolean show);

    void showKickOffButton(boolean show);

    void showHomePageButton(boolean show);

    void showPlaceOrderButton(boolean show);

    void showInviteOnMicButton(boolean show);

    void setFollowState(boolean followed);

    void onUserInfoUpdated();
}

package com.yy.peiwan.channel.view;

import android.os.Handler;

import com.yy.peiwan.baseui.mvp.PresenterView;

/**
 * The user info card view. getCardHandler exposes a Handler for posting work to the card. Each
 * show...Button shows or hides one of the card's six buttons: seat action, manage menu, chat,
 * follow, reward and home page.
 */
public interface IUserInfoCard extends PresenterView {

    void dismissCard();

    void showBaseInfo(String avatar, String nickname, String sign);

    void showBadgeLevel(int level);

    void showSexAndAge(String sex, String age);

    Handler getCardHandler();

    void showSeatButton(boolean show);

    void showManageButton(boolean show);

    void showFollowButton(boolean show);

    void showHomePageButton(boolean show);

    void showRewardButton(boolean show);

    void showChatButton(boolean show);

    void setFollowState(boolean followed);

    void onUserInfoUpdated();
}

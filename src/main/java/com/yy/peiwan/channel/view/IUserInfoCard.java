package com.yy.peiwan.channel.view;

import android.os.Handler;

import com.yy.peiwan.baseui.mvp.PresenterView;

/**
 * The user info card view. getCardHandler exposes a Handler for posting work to the card.
 */
public interface IUserInfoCard extends PresenterView {

    void dismissCard();

    void setCardInfo(String nickname, String headUrl);

    void setCardLevel(int level);

    void showCardInfo(String nickname, String headUrl, String homeTown);

    Handler getCardHandler();

    void setCardLoading(boolean loading);

    void setCardFollowed(boolean followed);

    void setCardBlocked(boolean blocked);

    void setCardAdmin(boolean isAdmin);

    void setCardSelf(boolean self);

    void setCardOnline(boolean online);

    void setCardFriend(boolean friend);

    void refreshCard();
}

/*
 * Declares only void callbacks, so every event is a one-way notice with no reply; the arguments
 * carry the event's data, such as a ChannelInfo, a ChannelMessage or a TypeTip.
 */
package com.yy.peiwan.channel.client;

import com.yy.core.channel.ChannelInfo;
import com.yy.core.room.ChannelMessage;
import com.yy.peiwan.channel.MenuType;
import com.yy.peiwan.channel.type.TypeTip;

/** Events between the parts of the room screen (fired through NotificationCenter.getObserver). */
public interface IChannelUIClient {
    /**
     * show says whether the menu opens or closes, and type picks which side it concerns.
     */
    void showMenu(boolean show, MenuType type);

    /** A channel (topSid) could not be joined. */
    void changeDispatchItem(long topSid);

    void closeOnlinePage();

    void closeRankPage();

    void queryOnlineList(String tag);

    void refreshRankingList();

    void hideRankGuideNotice();

    void setIsClickLeave(boolean isClickLeave);

    void onUpdateChannelInfo(ChannelInfo channelInfo);

    void onUpdateChannelName(String channelName);

    void setChatHidden(boolean hidden);

    void addMessaageFromAdapter(ChannelMessage channelMessage);

    void openMaiTip(boolean isShow);

    void onBossSeatClick();

    void onShowWaitPayUi(TypeTip typeTip);

    void onHideWaitPayUi();

    void onToggleAwardIcon(boolean show);

    void openRewardPanel();

    void setCurrentReceive(long uid);

    void hideChannelGiftComponent();

    void onRewardPeipei(long uid);

    void callPresentStart();

    void callPresentStop();

    void onShowCancelOrder(long pushId);

    void onUpdateWaitNum(int waitType, int myPosition, int total);

    void closePayWay();
}

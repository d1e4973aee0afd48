package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.PresenterView;

/**
 * The top area, which shows the channel's name, id, online count and lock.
 */
public interface IChannelTopView extends PresenterView {
    void setChildChannelListVisibility(int visibility);
    void setOnlineCount(long count);
    void showChannelInfo(String channelName, long sid, int onlineCount);
    void setUnlocked(boolean unlocked);
    void clearChannelInfo();
    void showExitDialog();
}

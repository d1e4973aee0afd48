package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.PresenterView;

/**
 * The top area, which shows a count, a duration and user info.
 */
public interface IChannelTopView extends PresenterView {
    void setTopCount(int count);
    void setTopDuration(long duration);
    void showTopInfo(String nickname, long uid, int infoType);
    void setTopVisible(boolean visible);
    void hideTop();
    void refreshTop();
}

package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.PresenterView;
import com.yy.peiwan.channel.type.TypeTip;

/**
 * The extra area, with its visibility and wait tip.
 */
public interface IChannelExtraView extends PresenterView{
    void setExtraVisible(boolean visible);
    void showTip(boolean shouldWaitTip, TypeTip waitTip);
    void clearExtra();
    boolean isExtraShowing();
    void refreshExtra();
}

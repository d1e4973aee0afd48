package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.PresenterView;
import com.yy.peiwan.channel.type.TypeTip;

/**
 * The extra layer over the room: the mic tip, the order tip and the guides.
 */
public interface IChannelExtraView extends PresenterView{
    void setMicTipVisible(boolean visible);
    void showTip(boolean shouldWaitTip, TypeTip waitTip);
    void showGuide();
    boolean isGuideShowing();
    void hideRankGuide();
}

package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.PresenterView;

/**
 * A reward list view with visibility control only.
 */
public interface IRewardListView extends PresenterView {
    void setListVisible(boolean visible);
}

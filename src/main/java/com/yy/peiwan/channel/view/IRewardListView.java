package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.PresenterView;

/**
 * A reward list view whose page loading the presenter ends.
 */
public interface IRewardListView extends PresenterView {
    void setLoading(boolean loading);
}

/*
 * Empty view contract that adds nothing to PresenterView.
 */
package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.PresenterView;

public interface IChannelRankView extends PresenterView {
}

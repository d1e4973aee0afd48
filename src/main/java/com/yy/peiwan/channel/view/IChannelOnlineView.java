package com.yy.peiwan.channel.view;

import com.yy.core.profile.bean.PeiwanInfo;
import com.yy.peiwan.baseui.mvp.PresenterView;

import java.util.List;

/**
 * The view that shows the online count and user list.
 */
public interface IChannelOnlineView extends PresenterView {
    void showOnlineCount(long uid, long total);
    void showOnlineList(List<PeiwanInfo> infos);
}

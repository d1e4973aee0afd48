package com.yy.peiwan.channel.view;

import com.yy.core.profile.bean.PeiwanInfo;
import com.yy.peiwan.baseui.mvp.PresenterView;

import java.util.List;

/**
 * The online user list: pages shown and a user removed.
 */
public interface IChannelOnlineView extends PresenterView {
    void removeOnlineUser(long channelId, long uid);
    void showOnlineList(List<PeiwanInfo> infos);
}

/*
 * Shows a list of room users for rewards and switches the list's visibility and loading state.
 */
package com.yy.peiwan.channel.view;

import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.peiwan.baseui.mvp.PresenterView;

import java.util.List;

public interface IChannelRewardView extends PresenterView {
    void showRewardUsers(List<RoomUserEntity> peiwanInfos);
    void setRewardVisible(boolean visible);
    void setRewardLoading(boolean loading);
}

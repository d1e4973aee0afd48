package com.yy.peiwan.channel.view;

import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.peiwan.baseui.mvp.PresenterView;

import java.util.List;

/**
 * The wait area, with its tips, time, user list, count and position.
 */
public interface IWaitComponent extends PresenterView {

    void showWaitTip(String hint);

    void showWaitTime(long time);

    void showWaitUsers(List<RoomUserEntity> waitUserList);

    void setWaitVisible(boolean visible);

    void clearWaitUsers();

    int getWaitCount();

    int getWaitPosition();
}

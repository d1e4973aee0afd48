package com.yy.peiwan.channel.view;

import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.peiwan.baseui.mvp.PresenterView;

import java.util.List;

/**
 * The wait list page: its toasts, users, cancel button and which list it shows (the "opt" argument).
 */
public interface IWaitComponent extends PresenterView {

    void showWaitTip(String hint);

    void removeWaitUser(long uid);

    void showWaitUsers(List<RoomUserEntity> waitUserList);

    void setCancelVisible(boolean visible);

    void clearWaitUsers();

    int getWaitCount();

    int getWaitOption();
}

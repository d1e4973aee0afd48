/*
 * Keeps the view's waiting list in step with the room core and the server. joinWaitList queries
 * the server for the list with the view's current wait option, and the reply reaches
 * onGetRoomUserList on the main thread. That handler refills the view, may set the user's room
 * role, refreshes the cancel button and publishes the user's rank. Cancel broadcasts and room
 * detail events reload the list. Up/down results, cancels and up-mic picks go through the
 * IRoomV2Core instance from CoreFactory.
 */
package com.yy.peiwan.channel.presenter;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.util.ContextHolder;
import com.yy.core.hiido.HiidoStatisticCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.BossRoomProtocol;
import com.yy.core.room.protocol.CancelWaitEntity;
import com.yy.core.room.protocol.IRoomService;
import com.yy.core.room.protocol.PeiUpdownInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.core.room.protocol.RoomUserListRspInfo;
import com.yy.core.room.protocol.RoomUserRole;
import com.yy.core.yyp.smart.SmartFlyper;
import com.yy.core.yyp.smart.SmartObserverResult;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.IWaitComponent;
import com.yymobile.core.CoreFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.Nullable;

import java.util.List;

public class WaitPresenter extends BaseWaitPresenter {

    // 是否显示候玩
    @Override
    public void updateWaitButton() {
        // Cancel shows only when the current user is not the receiver and the view holds at least
        // one waiting user; onGetRoomUserList calls this right after showWaitUsers.
        if (!CoreFactory.getCore(IRoomV2Core.class).isSelfReceiver() && getView().getWaitCount() > 0) {
            getView().setCancelVisible(true);
        } else {
            getView().setCancelVisible(false);
        }
    }

    // 请求候玩列表
    @Override
    public void joinWaitList(int opt) {
        LogUtil.info("WaitPresenter", "requestRoomUserList opt= " + opt);
        // The request carries the top channel id, the option as its type and the local app version
        // name, and is sent as JSON.
        BossRoomProtocol.RoomUserListReq req = new BossRoomProtocol.RoomUserListReq();
        req.channelId = CoreFactory.getCore(IRoomV2Core.class).getTopSid();
        req.type = opt;
        req.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();

        // The response is observed on the Android main thread because handleResult goes on to
        // change the view.
        SmartFlyper.getInstance().create(IRoomService.class).queryRoomUserList(JsonParser.toJson(req)).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmartObserverResult<RoomUserListRspInfo>() {
                    // Errors go only to the base observer, so a failed query leaves the view's
                    // list as it was.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void handleResult(@Nullable RoomUserListRspInfo rspInfo) {
                        LogUtil.info("WaitPresenter", "requestRoomUserList rsp =" + (rspInfo == null ? "null" : rspInfo));
                        // A null response is logged and dropped; otherwise its fields go to the
                        // same handler used for IBossRoomClient list events.
                        if (rspInfo != null) {
                            onGetRoomUserList(rspInfo.result, rspInfo.userList, rspInfo.msg);
                        }
                    }
                });
    }

    /**
     * 处理点人上麦
     */
    @Override
    public void handleUserEntity(RoomUserEntity userInfo) {
        // The current user is the operator in the top channel, and the picked waiting user's uid
        // is the target, with open-up order, boss user type and the on-wait area.
        CoreFactory.getCore(IRoomV2Core.class).sendPeiUpDownReq(
                CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(),
                CoreFactory.getCore(IRoomV2Core.class).getTopSid(),
                userInfo.uid, IRoomV2Core.OperType.OpenUpOrder.mType,
                IRoomV2Core.RoomUserType.Boss.mType,
                IRoomV2Core.AreaType.OnWait.mLocation);
        // The statistics event is reported as soon as the request is sent, whatever its outcome.
        HiidoStatisticCore.getInstance().reportEvent("0301", "0006");
    }


    /**
     * 取消候玩上麦
     */
    @Override
    public void cancelWait() {
        // Option 2 cancels through peipeiCancelWait and option 1 through bossCancel(false); any
        // other option does nothing.
        if (getView().getWaitOption() == 2) {
            CoreFactory.getCore(IRoomV2Core.class).peipeiCancelWait();
        } else if (getView().getWaitOption() == 1) {
            CoreFactory.getCore(IRoomV2Core.class).bossCancel(false);
        }
    }

    /**
     * 候玩显示有两种状态一种为加入候玩一种为取消候玩，候玩分为预约候玩和上麦候玩
     */
    @Override
    public boolean isWaitButtonShown() {
        return CoreFactory.getCore(IRoomV2Core.class).isInWait();
    }

    /**
     * 加入候玩是否可功
     */
    @Override
    public boolean canJoinWait() {
        // Joining needs the user to be the receiver with option 1, the opposite receiver condition
        // from the cancel button in updateWaitButton.
        return CoreFactory.getCore(IRoomV2Core.class).isSelfReceiver() && getView().getWaitOption() == 1;
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void getPeiUpDownInfo(PeiUpdownInfo info) {
        // ShutDown operations are ignored, with no tip shown.
        if (info.opeType == IRoomV2Core.OperType.ShutDown.mType) {
            return;
        }

        // On success with the current user as receiver, the given userUid is also removed from the
        // view; every other case only shows a non-empty message.
        if (info.result == 0 && info.receiveUid == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()) { // 点我上麦
            if (!EmptyCheckUtil.isEmpty(info.msg)) {
                getView().showWaitTip(info.msg);
            }
            getView().removeWaitUser(info.userUid);
        } else {
            if (!EmptyCheckUtil.isEmpty(info.msg)) {
                getView().showWaitTip(info.msg);
            }
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onCancelBroadcast(CancelWaitEntity data) {
        // Cancels, room detail replies and room detail broadcasts all reload the whole list with
        // the view's current option instead of changing it locally.
        joinWaitList(getView().getWaitOption());
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo roomInfo) {
        joinWaitList(getView().getWaitOption());
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onGetRoomUserList(int result, List<RoomUserEntity> roomUserList, String msg) {
        if (getView() != null) {
            // The list is cleared before the result is checked, so a failed query leaves the view
            // empty and shows only the message.
            getView().clearWaitUsers();
            if (result == 0) {
                // With result 0 and a null list, the view stays cleared, the button is not
                // refreshed and no wait number is sent.
                if (roomUserList != null) {
                    getView().showWaitUsers(roomUserList);
                    // The role changes only for a non-empty list: option 1 gives bossOnSeat and
                    // option 2 gives peiwanOnWait; an empty list keeps the current role.
                    if (roomUserList.size() > 0) {
                        if (getView().getWaitOption() == 1) {
                            CoreFactory.getCore(IRoomV2Core.class).setUserRole(RoomUserRole.bossOnSeat);
                            LogUtil.info("WaitPresenter", "setCurrentUserRole  bossOnSeat");
                        } else if (getView().getWaitOption() == 2) {
                            CoreFactory.getCore(IRoomV2Core.class).setUserRole(RoomUserRole.peiwanOnWait);
                            LogUtil.info("WaitPresenter", "setCurrentUserRole  peiwanOnWait");
                        }
                    }
                    updateWaitButton();

                    // Stays 0 when the current user is not in the list; a match at index 2 reports
                    // rank 3.
                    int pos = 0;
                    for (int i = 0; i < roomUserList.size(); i++) {
                        // Entries are matched by uid against the signed-in user's id, and the
                        // first match wins.
                        if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() == roomUserList.get(i).uid) {
                            pos = i + 1;
                            break;
                        }
                    }
                    // Reports the wait position, the user's 1-based rank and the total count; an
                    // empty list gives rank 0 with a total of 0.
                    NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onUpdateWaitNum(getView().getWaitOption(), pos, roomUserList.size());
                }
            } else {
                if (!EmptyCheckUtil.isEmpty(msg)) {
                    getView().showWaitTip(msg);
                }
            }
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onPeiUpDownReqTimeout() {
        // A timeout shows a fixed tip and leaves the list as it is.
        getView().showWaitTip("请求超时");
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onRoomDetailInfoBroadcast(RoomDetailRspInfo roomInfo) {
        joinWaitList(getView().getWaitOption());
    }
}

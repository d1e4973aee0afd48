/*
 * Listener interface for the seat room. It covers my-room and room-detail replies, and seat
 * up/down replies split by role and operation. Companion moves come through PeiUpdownInfo.
 * Broadcasts of room lines, cancellations and manager changes have their own methods. The
 * room-info, up/down, companion up/down and channel-type requests have payload-less timeouts.
 */
package com.yy.core.room.client;

import com.yy.core.room.protocol.CancelWaitEntity;
import com.yy.core.room.protocol.ChannelTypeRspInfo;
import com.yy.core.room.protocol.ManagerOperationAllBroadcast;
import com.yy.core.room.protocol.ManagerOperationSingleBroadcast;
import com.yy.core.room.protocol.PeiUpdownInfo;
import com.yy.core.room.protocol.RoomBroadcastInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomProtocol;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.core.room.protocol.UpDownNew;
import com.yy.core.room.protocol.UserRoomInfo;

/** Events of the seat room (RoomV2Core). */
public interface IRoomV2Client {
    void onGetMyRoomInfo(UserRoomInfo info);

    void onGetRoomInfoByUid(UserRoomInfo info);

    void onGetRoomInfoTimeout();

    void onGetRoomDetailInfo(RoomDetailRspInfo info);

    void onRoomDetailInfoBroadcast(RoomDetailRspInfo info);

    void onGetUpDownInfo(UpDownInfo info);

    /**
     * Receives the request that went unanswered, unlike onPeiUpDownReqTimeout, which carries
     * nothing.
     */
    void onUpDownReqTimeout(RoomProtocol.UpDownReq req);

    void onJiedaiOpenRoom(UpDownInfo info);

    void onJiedaiCloseRoom(UpDownInfo info);

    void onBossDiandan(UpDownInfo info);

    void onBossDownSeat(UpDownInfo info);

    void onBossCancelWait(UpDownInfo info);

    void onPeipeiUpSeat(UpDownInfo info);

    void onPeipeiDownSeat(UpDownInfo info);

    void onPeipeiCancelWait(UpDownInfo info);

    /**
     * PeiUpdownInfo carries both receiveUid and userUid, plus the operation and message.
     */
    void getPeiUpDownInfo(PeiUpdownInfo info);

    void onDownSeatByJiedai(PeiUpdownInfo info);

    void onPeiUpDownReqTimeout();

    void getRoomBroadcastInfo(RoomBroadcastInfo info);

    void onPushRoomPeipei(int result);

    void onGetChannelType(ChannelTypeRspInfo info);

    void onGetChannelTypeTimeout();

    void onCancelBroadcast(CancelWaitEntity entity);

    void onSetManagerAllBroadcast(ManagerOperationAllBroadcast broadcast);

    /**
     * Single-user counterpart of onSetManagerAllBroadcast, which carries the whole manager list.
     */
    void onSetManagerSingleBroadcast(ManagerOperationSingleBroadcast broadcast);

    void onGetNeedShowRemind(boolean needTip);

    void onUpDownNew(UpDownNew info);
}

/*
 * Listener interface the boss room reports through. Replies to its own requests come back as typed
 * entities, and several requests have a payload-less timeout twin. Server broadcasts of room
 * detail, cancellations and room lines have their own methods. Seat moves a user asks for arrive
 * as UpDownInfo, while moves that one user makes on another arrive as LetUpDownInfo.
 */
package com.yy.core.room.client;

import com.yy.core.room.protocol.BossCallServerInfo;
import com.yy.core.room.protocol.BossRoomProtocol;
import com.yy.core.room.protocol.CancelWaitEntity;
import com.yy.core.room.protocol.LetUpDownInfo;
import com.yy.core.room.protocol.RoomBroadcastInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.core.room.protocol.UserRoomInfo;

import java.util.List;

/** Events of the boss room (BossRoomCore). */
public interface IBossRoomClient {
    void onGetBossRoomDetailInfo(RoomDetailRspInfo info);

    void onBossRoomDetailInfoBroadcast(RoomDetailRspInfo info);

    void onBossLeaveRoom();

    void onUpdownRsp(UpDownInfo info);

    /**
     * Gets the unanswered request itself, so the listener can tell which up/down call timed out.
     */
    void onUpDownReqTimeout(BossRoomProtocol.UpDownReq req);

    void onPeipeiUpSeat(UpDownInfo info);

    void onPeipeiDownSeat(UpDownInfo info);

    void onPeipeiCancelWait(UpDownInfo info);

    void onServerDownSeat(UpDownInfo info);

    void onGetUpDownInfo(LetUpDownInfo info);

    /**
     * LetUpDownInfo names the moved user in beOperatedUid and their type in beOperatedType.
     */
    void onPeipeiDownSeatByBoss(LetUpDownInfo info);

    void onServerDownSeatByBoss(LetUpDownInfo info);

    void onPeipeiDownSeatByServer(LetUpDownInfo info);

    /**
     * Takes the result, list and message as separate arguments rather than as a reply entity.
     */
    void onGetRoomUserList(int result, List<RoomUserEntity> userList, String msg);

    void onEnterBossRoom(UserRoomInfo info);

    void onEnterBossRoomTimeout();

    void onBossCallServer(BossCallServerInfo info);

    void onBossCallServerTimeout();

    void onBossSetRoom(UserRoomInfo info);

    void onPushRoomPeipei(int result, long pushId);

    void onCancelOrderPush(int result);

    void onCancelOrderPushTimeout();

    void onCancelBroadcast(CancelWaitEntity entity);

    void getBossRoomBroadcastInfo(RoomBroadcastInfo info);

    void onTimerFinish();
}

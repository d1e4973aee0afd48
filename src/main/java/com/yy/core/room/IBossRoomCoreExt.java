package com.yy.core.room;

import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.core.room.protocol.RoomUserRole;

/**
 * Boss-room controls added on top of IBossRoomCore. The codes in the enums below are wire values.
 */
public interface IBossRoomCoreExt extends IBossRoomCore {
    /**
     * The same code means different roles in different enums. Server is 1 here but 2 in
     * OperationType, so values from one enum must not be swapped for another.
     */
    enum BossRoomUserType {
        Server(1),
        Boss(2),
        PeiPei(3);

        public int mType;

        BossRoomUserType(int type) {
            mType = type;
        }
    }

    /**
     * 大班操作类型
     */
    enum OperationType {
        Boss(1), // 老板
        Server(2); // 服务人员

        public int mType;

        OperationType(int type) {
            mType = type;
        }
    }

    /**
     * 被操作人身份
     */
    enum BeOperatedType {
        /**
         * Uses the same codes as BossRoomUserType: Peipei is 3 and Server is 1.
         */
        Peipei(3),
        Server(1);

        public int mType;

        BeOperatedType(int type) {
            mType = type;
        }
    }

    /**
     * 所在区域
     */
    enum AreaType {
        OnSeat(1),
        OnWait(2);

        public int mLocation;

        AreaType(int location) {
            mLocation = location;
        }
    }

    /**
     * 操作码
     */
    enum OperType {
        upSeat(1),
        downSeat(2);

        public int mType;

        OperType(int type) {
            mType = type;
        }
    }

    void peipeiCancelWait();

    void serverDownSeat();

    void release();

    long getMyBossRoomChannelId();

    void requestRoomDetailInfo(long channelId);

    boolean isCooldownOver();

    long getServerUid();

    void callServer(long channelId);

    void peipeiStartWait();

    long getBossUid();

    void peipeiDownSeat();

    boolean isSelfServer();

    boolean isPeipeiSeatFull();

    boolean isUserOnSeat(long uid);

    boolean isBossSeat(long uid);

    void enterBossRoom(long channelId, int userType);

    void setRoomLocked(boolean locked);

    void setUserRole(RoomUserRole role);

    void setAwardIconShown(boolean shown);

    boolean isServer(long uid);

    void kickPeipeiOffSeat(long bossUid, long peipeiUid);

    void requestRoomUserList(int type);

    void setCallingServer(boolean calling);

    boolean isSelfOnPeipeiSeat();

    boolean isCallingServer();

    /** The user owns this boss room. */
    boolean isOwner();

    boolean isLocked();

    /** An order push is still out, so leaving asks first. */
    boolean shouldConfirmLeave();

    /** Marks an order request as waiting for its answer (or not). */
    void setOrderPending(boolean pending);

    boolean isBossMode();

    boolean isAwardIconShown();

    void startCooldown();

    void cancelOrderPush(long pushId);

    RoomUserRole getUserRole();

    void kickServerOffSeat(long bossUid, long serverUid);

    void serverKickPeipeiOffSeat(long serverUid, long peipeiUid);

    /**
     * Pushes an order to the companions: categoryId is the skill category, senderType is
     * RoomPushPeiwanReq.Server (1) or Receiver (0).
     */
    void sendPushPeiwan(String msg, long bossUid, int categoryId, int senderType);

    /** The boss (operator myUid) takes uid off the waiting list. */
    void kickOffQueue(long myUid, long uid);

    /** Whether the current user, as the seated host, may take uid (a seated companion) off the seat. */
    boolean canManage(long uid);

    /** The boss seat's user, or null when the seat is empty. */
    RoomUserEntity getBossInfo();
}

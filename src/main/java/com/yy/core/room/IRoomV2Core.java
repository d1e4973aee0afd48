package com.yy.core.room;

import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserRole;
import com.yy.core.room.protocol.UserRoomInfo;

import java.util.List;

/** The seat room (template 0) on top of the channel session: receiver, boss and companion seats. */
public interface IRoomV2Core extends IRoomCore {
    /** userType on the wire. */
    enum RoomUserType {
        /**
         * The mType values 1 to 3 are sent as userType, so don't renumber them.
         */
        Receive(1), Boss(2), PeiPei(3);

        public int mType;

        RoomUserType(int type) {
            mType = type;
        }
    }

    /** opeType on the wire. */
    enum OperType {
        /**
         * The mType values 1 to 3 are sent as opeType.
         */
        OpenUpOrder(1), ShutDown(2), ForceShutRoom(3);

        public int mType;

        OperType(int type) {
            mType = type;
        }
    }

    /** areaType on the wire. */
    enum AreaType {
        /**
         * mLocation is sent as areaType.
         */
        OnSeat(1), OnWait(2);

        public int mLocation;

        AreaType(int location) {
            mLocation = location;
        }
    }

    void requestMyRoomInfo();

    UserRoomInfo getUserRoomInfo();

    /**
     * userType, opeType and areaType take the mType or mLocation numbers of the enums above, not
     * their ordinals.
     */
    void sendUpDownReq(long uid, long channelId, int userType, int opeType, int areaType);

    /**
     * Uses the same codes as sendUpDownReq, but it names both the receiver and the user acted on.
     */
    void sendPeiUpDownReq(long receiveUid, long channelId, long userUid, int opeType, int userType, int areaType);

    void requestRoomDetailInfo(long channelId);

    RoomDetailRspInfo getRoomDetailInfo();

    void setRoomDetailInfo(RoomDetailRspInfo roomDetailInfo);

    /**
     * The sids are Strings here, unlike the long and int sids elsewhere.
     */
    void queryOnlineUsers(int offset, int pageSize, String subSid, String topSid);

    void requestChannelType(long channelId);

    void queryNeedShowShutDialog();

    boolean isNeedShowRemind();

    void peipeiDownSeat();

    void peipeiStartWait();

    void peipeiCancelWait();

    void bossOrder(boolean on);

    void bossCancel(boolean on);

    void receiverUpSeat();

    void receiverDownSeat();

    void managerUpSeat();

    void managerDownSeat();

    void forceShutRoom();

    void kickDownSeat(long uid);

    void autoShutDown();

    void reset();

    void checkHeartBeat(RoomDetailRspInfo detailRspInfo);

    void setManagers(List<Long> managerUids);

    void updateManagerList(List<Long> managers);

    List<Long> getManagerList();

    boolean isManager(long uid);

    boolean isRoomManager();

    void setAwardIconShown(boolean shown);

    boolean isAwardIconShown();

    void setMicOpened(boolean opened);

    boolean isMicOpened();

    boolean isLastAdmin();

    boolean isSelfOwner();

    boolean isOwner(long uid);

    boolean isSelfReceiver();

    boolean isReceiver(long uid);

    boolean isSelfBoss();

    boolean isBoss(long uid);

    boolean isSelfPeipei();

    boolean isPeipeiOnSeat(long uid);

    boolean isInSeat(long uid);

    boolean isInMicQueue(long uid);

    boolean isBossSeatEmpty();

    boolean isPeipeiSeatFull();

    boolean isPeiPeiRoom();

    long getBossUid();

    RoomUserRole getUserRole();

    void setUserRole(RoomUserRole role);

    /** Mutes or unmutes uid in the current channel (RoomCore). */
    void disableVoice(long uid, boolean disable);

    /** The users muted in the current channel (RoomCore). */
    List<Long> getDisableVoiceList();

    /** Tells the voice channel uid became a manager / stopped being one (RoomCore). */
    void setManager(long topSid, long subSid, long uid, int mType);

    /**
     * The reverse of setManager, with the same arguments.
     */
    void deleteManager(long topSid, long subSid, long uid, int mType);

    /** Kicks uid out of the current channel (RoomCore). */
    void kickOffUser(long uid);

    /** Whether a user card is open over the room. */
    void setInfoCardShowing(boolean showing);

    long getOwnerUid();

    /** Whether anyone waits for a seat (the room detail's wait count). */
    boolean isInWait();

    boolean isBusy();

    void setBusy(boolean busy);

    /** Whether this entry's "came in" chat line (type 117) is already shown. */
    boolean isEnterNotified();
}

/*
 * Nested as the reply arrives: channelDetail carries the owner, managers, wait count and the
 * receiver, boss, service and companion seats, and its own channleDetail holds the channel id.
 */
package com.yy.core.room.protocol;

import java.util.List;

/**
 * A room's seats and state, as the room-detail reply and the seat broadcast carry it.
 */
public class RoomDetailRspInfo extends BaseEntity {
    public int ispp;
    public RoomDetailRsp channelDetail;

    public static class RoomDetailRsp {
        public long ownerUid;
        public int isGovChannel;
        public int isClose;
        public int flag;
        /**
         * Decoded from the role number through RoomUserRole's SerializedName values; for example,
         * 3 becomes peiwanOnSeat.
         */
        public RoomUserRole roleFlag;
        public List<Long> managerList;
        public int waitNum;
        public RoomUserEntity receiveDetail;
        public RoomUserEntity bossDetail;
        public RoomUserEntity serviceDetail;
        public List<RoomUserEntity> ppList;
        public ChannelDetail channleDetail;
    }

    public static class ChannelDetail {
        public long channelId;
    }
}

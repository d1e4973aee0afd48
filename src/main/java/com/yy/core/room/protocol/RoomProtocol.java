/*
 * Defines the room and channel message classes and registers them, along with a server entry,
 * through ProtosMapper. Each class is a request built on BaseJsonReqProtocol or a response or
 * broadcast built on BaseJsonRspProtocol, usually with a payload type as its type argument. Every
 * class reports the shared max type 101 from MsgMaxType and its own min type from MsgMinType
 * through its two getters. The encode and decode bodies are empty, except in UserLeaveRoomRsp,
 * whose decode copies fields from the inherited entity into the response object.
 */
package com.yy.core.room.protocol;

import com.yy.core.yyp.BaseJsonReqProtocol;
import com.yy.core.yyp.BaseJsonRspProtocol;
import com.yy.core.yyp.PeiwanServers;
import com.yy.core.yyp.ProtosMapper;
import com.yy.mobile.yyprotocol.core.PackBuffer;
import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * All members are static, and the nested classes are static too, so each message can be created
 * without a RoomProtocol instance.
 */
public class RoomProtocol {

    /**
     * Registers PeiwanServers.peiwanServer first, then all message classes in one array. A class
     * left out of the array is not registered by this method, even if it has a min type in
     * MsgMinType.
     */
    public static void registerProtocols() {
        ProtosMapper.registerServer(PeiwanServers.peiwanServer);
        // The array lists all 25 nested message classes, with each request next to its response
        // and the broadcasts in between. The trailing comma after the last entry is legal Java and
        // adds no element.
        ProtosMapper.registerProtocols(new Class[]{
                MyChannelInfoReq.class,
                MyChannelInfoRsp.class,
                UpDownReq.class,
                UpDownRsp.class,
                RoomHeartBeatReq.class,
                RoomHeartBeatRsp.class,
                UpDownBroadcast.class,
                PeiUpDownReq.class,
                PeiUpDownRsp.class,
                RoomDetailInfoReq.class,
                RoomDetailInfoRsp.class,
                RoomMsgBroadcastRsp.class,
                RoomPushPeiwanReq.class,
                RoomPushPeiwanRsp.class,
                ChannelTypeReq.class,
                ChannelTypeRsp.class,
                PeiUserCancelWaitBroadcast.class,
                SetManagerBroadcastToAll.class,
                SetManagerBroadcastToSingle.class,
                QueryNeedShowShutDialogReq.class,
                QueryNeedShowShutDialogRsp.class,
                UpDownNewReq.class,
                UpDownNewRsp.class,
                UserLeaveRoomReq.class,
                UserLeaveRoomRsp.class,
        });
    }

    /**
     * Every message class in this file takes its max type from here, so the classes differ only by
     * min type.
     */
    public static final class MsgMaxType {
        /**
         * One shared Uint32 instance, and every getMaxType below returns this same object.
         */
        public static final Uint32 baseMaxType = new Uint32(101);
    }

    /**
     * Request with min type 0x138 (312), answered by MyChannelInfoRsp at 313. Its state is only
     * the public fields uid, pf and version, and nothing in this class fills them.
     */
    public static class MyChannelInfoReq extends BaseJsonReqProtocol {
        public long uid;
        public int pf;
        public String version;

        /**
         * Reading MsgMinType here starts that nested class's own static initialization. So placing
         * MsgMinType at the bottom of the file causes no forward-reference problem, and this field
         * never sees a null.
         */
        public static final Uint32 sMinType = MsgMinType.myChannelInfoReqMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        @Override
        public Uint32 getMinType() {
            // Returns the same shared constant on every call and for every instance, not a new
            // Uint32.
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        /**
         * Writes nothing into buffer, so this method adds no bytes for uid, pf or version.
         */
        @Override
        public void encode(PackBuffer buffer) {

        }
    }

    /**
     * Response to MyChannelInfoReq (313 = 312 + 1), with UserRoomInfo as its payload type. decode
     * leaves buffer unread.
     */
    public static class MyChannelInfoRsp extends BaseJsonRspProtocol<UserRoomInfo> {
        public static final Uint32 sMinType = MsgMinType.myChannelInfoRspMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void decode(PackBuffer buffer) {

        }
    }

    /**
     * Request with min type 302, answered by UpDownRsp at 303. The operation field is spelled
     * opeType here.
     */
    public static class UpDownReq extends BaseJsonReqProtocol {
        public long channelId;
        public long uid;
        public int opeType;
        public int areaType;
        public int userType;
        public String version;

        public static final Uint32 sMinType = MsgMinType.upDownReqMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        /**
         * Writes nothing into buffer; the six public fields are not serialized by this method.
         */
        @Override
        public void encode(PackBuffer buffer) {

        }
    }

    /**
     * Reply at 303 whose payload type is UpDownInfo.
     */
    public static class UpDownRsp extends BaseJsonRspProtocol<UpDownInfo> {
        public static final Uint32 sMinType = MsgMinType.upDownRspMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void decode(PackBuffer buffer) {

        }
    }

    /**
     * Request with min type 300, the lowest value in MsgMinType, answered by RoomHeartBeatRsp at
     * 301.
     */
    public static class RoomHeartBeatReq extends BaseJsonReqProtocol {
        public long uid;
        public long channelId;
        public String version;

        public static final Uint32 sMinType = MsgMinType.roomHeartBeatReqMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void encode(PackBuffer buffer) {

        }
    }

    /**
     * Uses the raw BaseJsonRspProtocol with no type argument, so no payload type is fixed for this
     * reply, unlike most responses here.
     */
    public static class RoomHeartBeatRsp extends BaseJsonRspProtocol {
        public static final Uint32 sMinType = MsgMinType.roomHeartBeatRspMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void decode(PackBuffer buffer) {

        }
    }

    /**
     * Broadcast at 310 with no matching request class. Its payload type RoomDetailRspInfo is the
     * same one RoomDetailInfoRsp uses, so both messages carry the same payload type.
     */
    public static class UpDownBroadcast extends BaseJsonRspProtocol<RoomDetailRspInfo> {
        public static final Uint32 sMinType = MsgMinType.upDownBroadcastMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void decode(PackBuffer buffer) {

        }
    }

    /**
     * Request at 322, answered by PeiUpDownRsp at 323. In place of UpDownReq's single uid it
     * carries both userUid and receiveUid, and it adds pf.
     */
    public static class PeiUpDownReq extends BaseJsonReqProtocol {
        public long channelId;
        public long userUid;
        public long receiveUid;
        public int opeType;
        public String version;
        public int pf;
        public int areaType;
        public int userType;

        public static final Uint32 sMinType = MsgMinType.peiUpDownReqMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void encode(PackBuffer buffer) {

        }
    }

    /**
     * Request at 658 (0x292), answered by UserLeaveRoomRsp at 659. It is declared here but
     * registered last in registerProtocols; the order of declaration has no effect on that array.
     */
    public static class UserLeaveRoomReq extends BaseJsonReqProtocol {
        public long uid;
        public long channelId;
        public String version;

        public static final Uint32 sMinType = MsgMinType.userLeaveRoomReqMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void encode(PackBuffer buffer) {

        }
    }

    /**
     * The min type is 659, which is the request's number plus one. The reply is read into an
     * instance of this class, whose fields decode copies over.
     */
    public static class UserLeaveRoomRsp extends BaseJsonRspProtocol<UserLeaveRoomRsp> {
        //返回错误码
        public int result;
        //用户当前频道ID
        public long channelId;
        //错误信息
        public String msg;
        //用户UID
        public long uid;

        public static final Uint32 sMinType = MsgMinType.userLeaveRoomRspMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        /**
         * buffer is not read. entity must already be non-null when this runs, or the first
         * assignment throws NullPointerException. The copy is shallow, so msg refers to the same
         * String object as entity.msg.
         */
        @Override
        public void decode(PackBuffer buffer) {
            result = entity.result;
            channelId = entity.channelId;
            msg = entity.msg;
            uid = entity.uid;
        }
    }

    /**
     * Reply at 323 whose payload type is PeiUpdownInfo, which is a different type from UpDownRsp's
     * UpDownInfo.
     */
    public static class PeiUpDownRsp extends BaseJsonRspProtocol<PeiUpdownInfo> {
        public static final Uint32 sMinType = MsgMinType.peiUpDownRspMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void decode(PackBuffer buffer) {

        }
    }

    /**
     * Request at 308, answered by RoomDetailInfoRsp at 309.
     */
    public static class RoomDetailInfoReq extends BaseJsonReqProtocol {
        public long uid;
        public long channelId;
        public String version;

        public static final Uint32 sMinType = MsgMinType.roomDetailInfoReqMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void encode(PackBuffer buffer) {

        }
    }

    /**
     * Reply at 309 whose payload type is RoomDetailRspInfo, the type UpDownBroadcast also uses.
     */
    public static class RoomDetailInfoRsp extends BaseJsonRspProtocol<RoomDetailRspInfo> {
        public static final Uint32 sMinType = MsgMinType.roomDetailInfoRspMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void decode(PackBuffer buffer) {

        }
    }

    /**
     * Broadcast at 324 (0x144) with no request class; its payload type is RoomBroadcastInfo.
     */
    public static class RoomMsgBroadcastRsp extends BaseJsonRspProtocol<RoomBroadcastInfo> {
        public static final Uint32 sMinType = MsgMinType.roomMsgBroadcastRspMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void decode(PackBuffer buffer) {

        }
    }


    /**
     * Request at 841 (0x349), answered at 842. These two values lie well above the 300 to 385
     * block and the 658 pair used by the other messages. The only fields are seq_id and msg.
     */
    public static class RoomPushPeiwanReq extends BaseJsonReqProtocol {
        public int seq_id;
        public String msg;

        public static final Uint32 sMinType = MsgMinType.roomPushPeiwanReqMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void encode(PackBuffer buffer) {

        }
    }

    /**
     * Like RoomHeartBeatRsp, this reply uses the raw BaseJsonRspProtocol, so no payload type is
     * fixed.
     */
    public static class RoomPushPeiwanRsp extends BaseJsonRspProtocol {
        public static final Uint32 sMinType = MsgMinType.roomPushPeiwanRspMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void decode(PackBuffer buffer) {

        }
    }

    /**
     * Request at 330, answered by ChannelTypeRsp at 331. It carries channelId, version and pf but
     * no uid.
     */
    public static class ChannelTypeReq extends BaseJsonReqProtocol {
        public long channelId;
        public String version;
        public int pf;

        public static final Uint32 sMinType = MsgMinType.channelTypeReqMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void encode(PackBuffer buffer) {

        }
    }

    /**
     * Reply at 331 whose payload type is ChannelTypeRspInfo.
     */
    public static class ChannelTypeRsp extends BaseJsonRspProtocol<ChannelTypeRspInfo> {
        public static final Uint32 sMinType = MsgMinType.channelTypeRspMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void decode(PackBuffer buffer) {

        }
    }

    /**
     * Broadcast at 335 (0x14f) with no request class; its payload type is CancelWaitEntity.
     */
    public static class PeiUserCancelWaitBroadcast extends BaseJsonRspProtocol<CancelWaitEntity> {
        public static final Uint32 sMinType = MsgMinType.peiUserCancelWaitBroadcastMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void decode(PackBuffer buffer) {

        }
    }

    /**
     * Request at 384, answered at 385. It carries only uid and channelId, with no version field,
     * unlike most requests here.
     */
    public static class QueryNeedShowShutDialogReq extends BaseJsonReqProtocol {
        public long uid;
        public long channelId;

        public static final Uint32 sMinType = MsgMinType.queryNeedShowShutDialogReqMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void encode(PackBuffer buffer) {

        }
    }

    /**
     * Reply at 385 whose payload type is SearchCloseRoomRsp.
     */
    public static class QueryNeedShowShutDialogRsp extends BaseJsonRspProtocol<SearchCloseRoomRsp> {
        public static final Uint32 sMinType = MsgMinType.queryNeedShowShutDialogRspMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void decode(PackBuffer buffer) {

        }
    }

    /**
     * Request at 382, answered by UpDownNewRsp at 383. Its operation field is named opType, not
     * opeType as in UpDownReq and PeiUpDownReq, so code that sets it must use this exact name.
     */
    public static class UpDownNewReq extends BaseJsonReqProtocol {
        public long uid;
        public long channelId;
        public int opType;
        public int userType;

        public static final Uint32 sMinType = MsgMinType.upDownNewReqMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void encode(PackBuffer buffer) {

        }
    }

    /**
     * Reply at 383 whose payload type is UpDownNew.
     */
    public static class UpDownNewRsp extends BaseJsonRspProtocol<UpDownNew> {
        public static final Uint32 sMinType = MsgMinType.upDownNewRspMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void decode(PackBuffer buffer) {

        }
    }

    /**
     * Broadcast at 368. It and SetManagerBroadcastToSingle at 369 are adjacent values, but neither
     * is a request, so the plus-one rule for replies does not link them.
     */
    public static class SetManagerBroadcastToAll extends BaseJsonRspProtocol<ManagerOperationAllBroadcast> {
        public static final Uint32 sMinType = MsgMinType.setManagerBroadcastToAllMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void decode(PackBuffer buffer) {

        }
    }

    /**
     * Broadcast at 369 whose payload type is ManagerOperationSingleBroadcast.
     */
    public static class SetManagerBroadcastToSingle extends BaseJsonRspProtocol<ManagerOperationSingleBroadcast> {
        public static final Uint32 sMinType = MsgMinType.setManagerBroadcastToSingleMinType;
        public static final Uint32 sMaxType = MsgMaxType.baseMaxType;

        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void decode(PackBuffer buffer) {

        }
    }

    /**
     * Each response value is its request value plus one; for example 0x292 (658) maps to 0x293
     * (659). All values here are distinct, so no two message classes in this file report the same
     * min and max pair.
     */
    public static class MsgMinType {
        /**
         * 0x138 is 312 and 0x139 is 313.
         */
        public static final Uint32 myChannelInfoReqMinType = new Uint32(0x138);
        public static final Uint32 myChannelInfoRspMinType = new Uint32(0x139);

        /**
         * 0x12e is 302 and 0x12f is 303.
         */
        public static final Uint32 upDownReqMinType = new Uint32(0x12e);
        public static final Uint32 upDownRspMinType = new Uint32(0x12f);

        /**
         * 0x12c is 300 and 0x12d is 301.
         */
        public static final Uint32 roomHeartBeatReqMinType = new Uint32(0x12c);
        public static final Uint32 roomHeartBeatRspMinType = new Uint32(0x12d);

        /**
         * 0x136 is 310.
         */
        public static final Uint32 upDownBroadcastMinType = new Uint32(0x136);

        public static final Uint32 reservedMinType304 = new Uint32(0x130);//保留
        public static final Uint32 reservedMinType305 = new Uint32(0x131);//保留

        /**
         * 0x142 is 322 and 0x143 is 323.
         */
        public static final Uint32 peiUpDownReqMinType = new Uint32(0x142);
        public static final Uint32 peiUpDownRspMinType = new Uint32(0x143);

        /**
         * 0x134 is 308 and 0x135 is 309, which sits just below UpDownBroadcast's 310.
         */
        public static final Uint32 roomDetailInfoReqMinType = new Uint32(0x134);
        public static final Uint32 roomDetailInfoRspMinType = new Uint32(0x135);

        /**
         * 0x144 is 324, directly after the PeiUpDown pair.
         */
        public static final Uint32 roomMsgBroadcastRspMinType = new Uint32(0x144);

        public static final Uint32 roomPushPeiwanReqMinType = new Uint32(0x349); //841
        public static final Uint32 roomPushPeiwanRspMinType = new Uint32(0x34a); //842

        public static final Uint32 channelTypeReqMinType = new Uint32(0x14a); //330
        public static final Uint32 channelTypeRspMinType = new Uint32(0x14b); //331

        public static final Uint32 peiUserCancelWaitBroadcastMinType = new Uint32(0x14f); //335

        public static final Uint32 setManagerBroadcastToAllMinType = new Uint32(0x170); //368
        public static final Uint32 setManagerBroadcastToSingleMinType = new Uint32(0x171); //369

        public static final Uint32 queryNeedShowShutDialogReqMinType = new Uint32(0x180); //384
        public static final Uint32 queryNeedShowShutDialogRspMinType = new Uint32(0x181); //385

        /**
         * These sit directly below the 384 and 385 query pair, so a new pair cannot use 382 to
         * 385.
         */
        public static final Uint32 upDownNewReqMinType = new Uint32(0x17E); //382
        public static final Uint32 upDownNewRspMinType = new Uint32(0x17F); //383

        public static final Uint32 userLeaveRoomReqMinType = new Uint32(0x292); //658
        public static final Uint32 userLeaveRoomRspMinType = new Uint32(0x293); //659
    }
}

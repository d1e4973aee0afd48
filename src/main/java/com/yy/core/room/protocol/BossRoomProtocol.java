/*
 * Declares a family of request, response and push messages that share one major type number and
 * are told apart by a minor type number. Each message is a nested class that keeps its two numbers
 * in static fields and returns them from getMaxType and getMinType. Request classes expose public
 * fields to fill in. Most response classes carry their payload through the type argument of their
 * JSON parent, while two of them read a result field from the JSON text themselves.
 * registerProtocols hands the server and all 27 message classes to the mapper in a single call.
 */
package com.yy.core.room.protocol;

import com.yy.core.yyp.BaseJsonReqProtocol;
import com.yy.core.yyp.BaseJsonRspProtocol;
import com.yy.core.yyp.PeiwanServers;
import com.yy.core.yyp.ProtosMapper;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.yyprotocol.core.PackBuffer;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only nested static classes and one static method, so it keeps no instance state and is
 * never instantiated for its own sake.
 */
public class BossRoomProtocol {
    /**
     * Minor type numbers, one per message class. Each request value n is paired with a response
     * value n + 1, for example 342 with 343 and 849 with 850. The three push values 150, 147 and
     * 149 stand alone with no request. Each constant is used as the sMinType of exactly one class
     * below, so duplicating a value would make two classes share one (max, min) pair.
     */
    public static class MsgMinType {
        public static final Uint32 myChannelInfoReqType = new Uint32(342);
        public static final Uint32 myChannelInfoRspType = new Uint32(343);

        public static final Uint32 letUpDownReqType = new Uint32(153);
        public static final Uint32 letUpDownRspType = new Uint32(154);

        public static final Uint32 upDownReqType = new Uint32(133);
        public static final Uint32 upDownRspType = new Uint32(134);

        public static final Uint32 roomHeartBeatReqType = new Uint32(151);
        public static final Uint32 roomHeartBeatRspType = new Uint32(152);

        /**
         * Stands alone with no request partner, because it is read by UpDownBroadcast as a server
         * push.
         */
        public static final Uint32 upDownBroadcastType = new Uint32(150);

        public static final Uint32 roomUserListReqType = new Uint32(135);
        public static final Uint32 roomUserListRspType = new Uint32(136);

        public static final Uint32 roomDetailInfoReqType = new Uint32(131);
        public static final Uint32 roomDetailInfoRspType = new Uint32(132);

        /**
         * Has no matching request constant, so RoomMsgBroadcastRsp arrives only as a push.
         */
        public static final Uint32 roomMsgBroadcastRspType = new Uint32(147);

        public static final Uint32 roomPushPeiwanReqType = new Uint32(847);
        public static final Uint32 roomPushPeiwanRspType = new Uint32(848);

        /**
         * A lone push type like 150 and 147, used only by PeiUserCancelWaitBroadcast.
         */
        public static final Uint32 peiUserCancelWaitBroadcastType = new Uint32(149);

        public static final Uint32 enterRoomReqType = new Uint32(143);
        public static final Uint32 enterRoomRspType = new Uint32(144);

        public static final Uint32 bossCallServerReqType = new Uint32(137);
        public static final Uint32 bossCallServerRspType = new Uint32(138);

        public static final Uint32 bossSetRoomReqType = new Uint32(139);
        public static final Uint32 bossSetRoomRspType = new Uint32(140);

        public static final Uint32 queryMyBossRoomChannelIdReqType = new Uint32(160);
        public static final Uint32 queryMyBossRoomChannelIdRspType = new Uint32(161);

        public static final Uint32 cancelOrderPushReqType = new Uint32(849);
        public static final Uint32 cancelOrderPushRspType = new Uint32(850);
    }

    /**
     * The single major type shared by every message here, so the minor type alone separates them
     * within this module.
     */
    public static final class MsgMaxType {
        /**
         * Every class's sMaxType points at this same Uint32 instance, not at a copy.
         */
        public static final Uint32 maxType = new Uint32(101);
    }

    /**
     * Request carrying uid, version and pf. Unlike most requests below, pf has no initializer
     * here, so it stays 0 unless the caller sets it.
     */
    public static class MyChannelInfoReq extends BaseJsonReqProtocol {
        /**
         * Each class keeps its pair in static fields and the instance getters just return them, so
         * every instance of a class reports the same pair.
         */
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.myChannelInfoReqType;
        public long uid;
        public String version;
        public int pf;

        /**
         * The body is empty, so decoding a packet into this request leaves every field as it was.
         * The same empty override appears on every request class.
         */
        public void unmarshall(PackBuffer packet) {
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Its payload type UserRoomInfo is shared with EnterRoomRsp and BossSetRoomRsp, so those three
     * responses decode to the same entity type.
     */
    public static class MyChannelInfoRsp extends BaseJsonRspProtocol<UserRoomInfo> {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.myChannelInfoRspType;

        /**
         * The body is empty, so this class adds nothing when encoding. The same applies to every
         * response and push class here.
         */
        public void marshall(PackBuffer packet) {
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Request naming both an operating uid and an operated uid together with several int type
     * codes. pf defaults to 1 when the caller leaves it alone.
     */
    public static class LetUpDownReq extends BaseJsonReqProtocol {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.letUpDownReqType;
        public long channelId;
        public long beOperatedUid;
        public long operationUid;
        public long beOperatedType;
        public int opeType;
        public int operationType;
        public int areaType;
        public String version;
        public int pf = 1;

        public void unmarshall(PackBuffer packet) {
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Response whose payload is decoded as LetUpDownInfo by the generic parent.
     */
    public static class LetUpDownRsp extends BaseJsonRspProtocol<LetUpDownInfo> {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.letUpDownRspType;

        public void marshall(PackBuffer packet) {
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Request with no pf field at all, unlike LetUpDownReq, so nothing platform-related is sent
     * for this message.
     */
    public static class UpDownReq extends BaseJsonReqProtocol {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.upDownReqType;
        public long channelId;
        public long uid;
        public int opeType;
        public int areaType;
        public long userType;
        public String version;

        public void unmarshall(PackBuffer packet) {
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Paired with UpDownReq through minor types 133 and 134, with an UpDownInfo payload.
     */
    public static class UpDownRsp extends BaseJsonRspProtocol<UpDownInfo> {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.upDownRspType;

        public void marshall(PackBuffer packet) {
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Periodic request identified by channel and uid. isboss is an int flag rather than a boolean
     * and defaults to 0.
     */
    public static class RoomHeartBeatReq extends BaseJsonReqProtocol {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.roomHeartBeatReqType;
        public long channelId;
        public long uid;
        public int isboss;
        public String version;

        public void unmarshall(PackBuffer packet) {
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Extends the JSON response parent without a type argument and adds no fields, so no typed
     * payload or result is read from it here.
     */
    public static class RoomHeartBeatRsp extends BaseJsonRspProtocol {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.roomHeartBeatRspType;

        public void marshall(PackBuffer packet) {
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Push decoded with the same RoomDetailRspInfo type as RoomDetailInfoRsp, so code handling one
     * payload can handle the other.
     */
    public static class UpDownBroadcast extends BaseJsonRspProtocol<RoomDetailRspInfo> {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.upDownBroadcastType;

        public void marshall(PackBuffer packet) {
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Request for a user list of one channel, with type choosing which list. type defaults to 0.
     */
    public static class RoomUserListReq extends BaseJsonReqProtocol {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.roomUserListReqType;
        public long channelId;
        public int type;
        public String version;

        public void unmarshall(PackBuffer packet) {
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Response to RoomUserListReq, with a RoomUserListRspInfo payload.
     */
    public static class RoomUserListRsp extends BaseJsonRspProtocol<RoomUserListRspInfo> {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.roomUserListRspType;

        public void marshall(PackBuffer packet) {
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Request keyed by both channelId and uid. Its response type number is 132.
     */
    public static class RoomDetailInfoReq extends BaseJsonReqProtocol {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.roomDetailInfoReqType;
        public long channelId;
        public long uid;
        public String version;

        public void unmarshall(PackBuffer packet) {
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Same payload type as UpDownBroadcast, see above.
     */
    public static class RoomDetailInfoRsp extends BaseJsonRspProtocol<RoomDetailRspInfo> {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.roomDetailInfoRspType;

        public void marshall(PackBuffer packet) {
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * A push-only message carrying RoomBroadcastInfo. No request class is registered for minor
     * type 147.
     */
    public static class RoomMsgBroadcastRsp extends BaseJsonRspProtocol<RoomBroadcastInfo> {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.roomMsgBroadcastRspType;

        public void marshall(PackBuffer packet) {
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Request with snake_case fields: msg, boss_uid, sender_type and category_id. sender_type is
     * meant to hold one of the two int constants declared just below.
     */
    public static class RoomPushPeiwanReq extends BaseJsonReqProtocol {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.roomPushPeiwanReqType;
        /**
         * Server is 1 and Receiver is 0. Because the field default is also 0, an unset sender_type
         * reads the same as Receiver.
         */
        public static final int Server = 1;
        public static final int Receiver = 0;
        public String msg;
        public long boss_uid;
        public int sender_type;
        public int category_id;
        public String version;

        /**
         * Has no members and source-only retention, so it can mark uses in source but carries no
         * checking of its own at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Sender_type {
        }

        public void unmarshall(PackBuffer packet) {
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * One of the two responses here that pull their own fields out of the JSON text rather than
     * relying only on a typed payload.
     */
    public static class RoomPushPeiwanRsp extends BaseJsonRspProtocol {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.roomPushPeiwanRspType;
        public long push_id;
        public int result;

        public void marshall(PackBuffer packet) {
        }

        /**
         * Fills result and push_id after the parent has decoded the packet.
         */
        @Override
        public void unmarshall(PackBuffer packet) {
            // Runs first because the lines after it read this.json, which must already hold the
            // message text when the parent call returns.
            super.unmarshall(packet);
            try {
                // Malformed text throws JSONException here, before either field is assigned, so
                // both stay at their field defaults of 0.
                JSONObject jsonObject = new JSONObject(this.json);
                // A missing "result" key gives -1, so a caller can tell an absent result (-1) from
                // malformed text (0).
                this.result = jsonObject.optInt("result", -1);
                // A missing "push_id" key gives 0, which is also the value left when parsing
                // fails.
                this.push_id = jsonObject.optLong("push_id", 0);
            } catch (JSONException e) {
                // The error is only logged and not rethrown, so callers get an object with default
                // fields rather than an exception.
                LogUtil.error(this, e);
            }
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * A push carrying CancelWaitEntity, with no request partner.
     */
    public static class PeiUserCancelWaitBroadcast extends BaseJsonRspProtocol<CancelWaitEntity> {
        public static final Uint32 sMaxType = BossRoomProtocol.MsgMaxType.maxType;
        public static final Uint32 sMinType = BossRoomProtocol.MsgMinType.peiUserCancelWaitBroadcastType;

        public void marshall(PackBuffer packet) {
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Request keyed only by channelId and usertype, since no uid field is declared. pf defaults to
     * 1.
     */
    public static class EnterRoomReq extends BaseJsonReqProtocol {
        public static final Uint32 sMaxType = MsgMaxType.maxType;
        public static final Uint32 sMinType = MsgMinType.enterRoomReqType;
        public long channelId;
        public int usertype;
        public String version;
        public int pf = 1;

        public void unmarshall(PackBuffer packet) {
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Response to EnterRoomReq, with a UserRoomInfo payload.
     */
    public static class EnterRoomRsp extends BaseJsonRspProtocol<UserRoomInfo> {
        public static final Uint32 sMaxType = MsgMaxType.maxType;
        public static final Uint32 sMinType = MsgMinType.enterRoomRspType;

        public void marshall(PackBuffer packet) {
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * The channel id field is named channel here, not channelId as in the other requests. pf
     * defaults to 1.
     */
    public static class BossCallServerReq extends BaseJsonReqProtocol {
        public static final Uint32 sMaxType = MsgMaxType.maxType;
        public static final Uint32 sMinType = MsgMinType.bossCallServerReqType;
        public long channel;
        public int pf = 1;
        public String version;

        public void unmarshall(PackBuffer packet) {
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Response carrying BossCallServerInfo.
     */
    public static class BossCallServerRsp extends BaseJsonRspProtocol<BossCallServerInfo> {
        public static final Uint32 sMaxType = MsgMaxType.maxType;
        public static final Uint32 sMinType = MsgMinType.bossCallServerRspType;

        public void marshall(PackBuffer packet) {
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Request whose only message-specific field is the int flag, defaulting to 0.
     */
    public static class BossSetRoomReq extends BaseJsonReqProtocol {
        public static final Uint32 sMaxType = MsgMaxType.maxType;
        public static final Uint32 sMinType = MsgMinType.bossSetRoomReqType;
        public int flag;
        public int pf = 1;
        public String version;

        public void unmarshall(PackBuffer packet) {
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Answers BossSetRoomReq with a UserRoomInfo payload.
     */
    public static class BossSetRoomRsp extends BaseJsonRspProtocol<UserRoomInfo> {
        public static final Uint32 sMaxType = MsgMaxType.maxType;
        public static final Uint32 sMinType = MsgMinType.bossSetRoomRspType;

        public void marshall(PackBuffer packet) {
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Request with no id field. Only pf, which defaults to 1, and version are sent.
     */
    public static class QueryMyBossRoomChannelIdReq extends BaseJsonReqProtocol {
        public static final Uint32 sMaxType = MsgMaxType.maxType;
        public static final Uint32 sMinType = MsgMinType.queryMyBossRoomChannelIdReqType;
        public int pf = 1;
        public String version;

        public void unmarshall(PackBuffer packet) {
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Response whose payload type is BossRoomDetail, even though its request carries no channel
     * id.
     */
    public static class QueryMyBossRoomChannelIdRsp extends BaseJsonRspProtocol<BossRoomDetail> {
        public static final Uint32 sMaxType = MsgMaxType.maxType;
        public static final Uint32 sMinType = MsgMinType.queryMyBossRoomChannelIdRspType;

        public void marshall(PackBuffer packet) {
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Request carrying only push_id. This is the id a RoomPushPeiwanRsp reads back.
     */
    public static class CancelOrderPushReq extends BaseJsonReqProtocol {
        public static final Uint32 sMaxType = MsgMaxType.maxType;
        public static final Uint32 sMinType = MsgMinType.cancelOrderPushReqType;
        /**
         * Starts at 1 rather than 0, so a request sent without setting push_id still carries 1.
         */
        public long push_id = 1;

        public void unmarshall(PackBuffer packet) {
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    /**
     * Response that reads only an int result from its JSON text.
     */
    public static class CancelOrderPushRsp extends BaseJsonRspProtocol {
        public static final Uint32 sMaxType = MsgMaxType.maxType;
        public static final Uint32 sMinType = MsgMinType.cancelOrderPushRspType;
        public int result;

        public void marshall(PackBuffer packet) {
        }

        @Override
        public void unmarshall(PackBuffer packet) {
            // Must precede the parse, as in RoomPushPeiwanRsp, because the parse reads this.json.
            super.unmarshall(packet);
            try {
                JSONObject jsonObject = new JSONObject(this.json);
                // With no default given, optInt returns 0 for a missing key. A missing key, a
                // non-numeric value and malformed text therefore all leave result at 0.
                this.result = jsonObject.optInt("result");
            } catch (JSONException e) {
                // Logged and swallowed, so result keeps its default of 0.
                LogUtil.error(this, e);
            }
        }

        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }
    }

    // Binds the server and registers this module's request/response classes with the mapper.
    public static void registerProtocols() {
        // Binds the peiwan server to the mapper before the class list is passed in the next call.
        ProtosMapper.registerServer(PeiwanServers.peiwanServer);
        // Lists 27 classes, one for each minor type constant, with requests next to their
        // responses. The order differs from the declaration order only for the last two pairs.
        ProtosMapper.registerProtocols(new Class[]{
                MyChannelInfoReq.class,
                MyChannelInfoRsp.class,

                LetUpDownReq.class,
                LetUpDownRsp.class,

                UpDownReq.class,
                UpDownRsp.class,

                RoomHeartBeatReq.class,
                RoomHeartBeatRsp.class,

                UpDownBroadcast.class,

                RoomUserListReq.class,
                RoomUserListRsp.class,


                RoomDetailInfoReq.class,
                RoomDetailInfoRsp.class,

                RoomMsgBroadcastRsp.class,

                RoomPushPeiwanReq.class,
                RoomPushPeiwanRsp.class,

                PeiUserCancelWaitBroadcast.class,

                EnterRoomReq.class,
                EnterRoomRsp.class,

                BossCallServerReq.class,
                BossCallServerRsp.class,

                BossSetRoomReq.class,
                BossSetRoomRsp.class,

                CancelOrderPushReq.class,
                CancelOrderPushRsp.class,

                QueryMyBossRoomChannelIdReq.class,
                QueryMyBossRoomChannelIdRsp.class
        });
    }
}

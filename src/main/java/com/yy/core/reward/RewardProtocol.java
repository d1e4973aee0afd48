/*
 * Defines the reward feature's protocol messages. Every class shares max type 101, has its own min
 * type, and carries a body that is one string. Request classes push reqParams into a Pack and
 * store the bytes in the PackBuffer. Response and broadcast classes pop one string into content
 * and parse it with Gson into a bean. registerProtocols registers the main server and then all
 * eleven classes with ProtosMapper.
 */
package com.yy.core.reward;

import com.google.gson.Gson;
import com.yy.core.reward.bean.RewardChannelBCBean;
import com.yy.core.reward.bean.RewardGetInfoBean;
import com.yy.core.reward.bean.RewardGiftRspBean;
import com.yy.core.reward.bean.RewardListBean;
import com.yy.core.reward.bean.RewardOrderBean;
import com.yy.core.reward.bean.RewardSendGiftBean;
import com.yy.core.yyp.PeiwanServers;
import com.yy.core.yyp.ProtosMapper;
import com.yy.core.yyp.base.IEntProtocol;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.PackBuffer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Unpack;

/**
 * 打赏协议定义
 */
public class RewardProtocol {
    /**
     * One Gson instance is shared by every parse method below; Gson instances can be reused across
     * threads.
     */
    static Gson gson = new Gson();

    /**
     * Every reward message returns this value from getMaxType, alongside its own min type.
     */
    public static final class MsgMaxType {
        public static final Uint32 rewardType = new Uint32(101);
    }

    /**
     * Requests and responses come in pairs where the response is the request value plus one, e.g.
     * sendGift 187/188 and getInfo 198/199. 197 is the channel broadcast, which has no request;
     * new values must not collide with these.
     */
    public static class MsgMinType {
        public static final Uint32 sendGiftReqType = new Uint32(187);
        public static final Uint32 sendGiftRspType = new Uint32(188);
        public static final Uint32 getGiftListReqType = new Uint32(189);
        public static final Uint32 getGiftListRspType = new Uint32(190);
        public static final Uint32 orderReqType = new Uint32(191);
        public static final Uint32 orderRspType = new Uint32(192);
        public static final Uint32 listReqType = new Uint32(193);
        public static final Uint32 listRspType = new Uint32(194);
        public static final Uint32 channelBCType = new Uint32(197);
        public static final Uint32 getInfoReqType = new Uint32(198);
        public static final Uint32 getInfoRspType = new Uint32(199);
    }

    /**
     * Registers the server before the classes. A new message class must be added to this array
     * too, since only the listed classes are passed to ProtosMapper here.
     */
    public static void registerProtocols() {
        ProtosMapper.registerServer(PeiwanServers.mainServer);
        ProtosMapper.registerProtocols(new Class[]{
                RewardGetInfoReq.class, RewardGetInfoRsp.class,
                RewardListReq.class, RewardListRsp.class,
                RewardOrderReq.class, RewardOrderRsp.class,
                RewardChannelBC.class,
                RewardGetGiftListReq.class, RewardGetGiftListRsp.class,
                RewardSendGiftReq.class, RewardSendGiftRsp.class
        });
    }

    /**
     * Request paired by min type 198 with RewardGetInfoRsp at 199.
     */
    public static class RewardGetInfoReq implements IEntProtocol {
        public static final Uint32 maxType = MsgMaxType.rewardType;
        public static final Uint32 minType = MsgMinType.getInfoReqType;

        /**
         * Defaults to "" so marshall has a string to push even if the caller never sets it.
         */
        public String reqParams = "";

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        /**
         * Writes exactly one string and replaces whatever buffer pack held with the new bytes.
         */
        public void marshall(PackBuffer pack) {
            Pack out = new Pack();
            out.pushString(reqParams);
            pack.setBuffer(out.toBuffer());
        }

        /**
         * Empty because only the outgoing direction is encoded, so decoding into this class leaves
         * reqParams unchanged.
         */
        public void unmarshall(PackBuffer pack) {
        }

        @Override
        public String toString() {
            return "RewardGetInfoReq{" +
                    "reqParams=" + reqParams +
                    '}';
        }
    }

    /**
     * Response whose whole body is one string, read as JSON by parseGetInfoBean.
     */
    public static class RewardGetInfoRsp implements IEntProtocol {
        public static final Uint32 maxType = MsgMaxType.rewardType;
        public static final Uint32 minType = MsgMinType.getInfoRspType;

        public String content = "";

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        public void marshall(PackBuffer pack) {
        }

        /**
         * Reads one string from the start of the buffer; any bytes after it are not read.
         */
        public void unmarshall(PackBuffer pack) {
            Unpack in = new Unpack(pack.getBuffer());
            this.content = in.popString();
        }

        @Override
        public String toString() {
            return "RewardGetInfoRsp{" +
                    ", content='" + content + '\'' +
                    '}';
        }

        /**
         * Returns null when content is null, and Gson also returns null for an empty string;
         * malformed JSON makes fromJson throw JsonSyntaxException. Call it after unmarshall, since
         * content starts as "".
         */
        public RewardGetInfoBean parseGetInfoBean() {
            RewardGetInfoBean getInfoBean = null;
            if (content != null) {
                getInfoBean = gson.fromJson(content, RewardGetInfoBean.class);
            }
            return getInfoBean;
        }
    }

    /**
     * List request paired by min type 193 with RewardListRsp at 194.
     */
    public static class RewardListReq implements IEntProtocol {
        public static final Uint32 maxType = MsgMaxType.rewardType;
        public static final Uint32 minType = MsgMinType.listReqType;

        public String reqParams = "";

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        /**
         * Same single-string layout as RewardGetInfoReq.marshall; only the min type differs.
         */
        public void marshall(PackBuffer pack) {
            Pack out = new Pack();
            out.pushString(reqParams);
            pack.setBuffer(out.toBuffer());
        }

        public void unmarshall(PackBuffer pack) {
        }

        @Override
        public String toString() {
            return "RewardListReq{" +
                    "reqParams=" + reqParams +
                    '}';
        }
    }

    /**
     * Response whose content JSON becomes a RewardListBean.
     */
    public static class RewardListRsp implements IEntProtocol {
        public static final Uint32 maxType = MsgMaxType.rewardType;
        public static final Uint32 minType = MsgMinType.listRspType;

        public String content = "";

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        public void marshall(PackBuffer pack) {
        }

        public void unmarshall(PackBuffer pack) {
            Unpack in = new Unpack(pack.getBuffer());
            this.content = in.popString();
        }

        @Override
        public String toString() {
            return "RewardListRsp{" +
                    ", content='" + content + '\'' +
                    '}';
        }

        /**
         * Null content gives null without calling Gson, and empty content also yields null.
         */
        public RewardListBean parseListBean() {
            RewardListBean listBean = null;
            if (content != null) {
                listBean = gson.fromJson(content, RewardListBean.class);
            }
            return listBean;
        }
    }

    /**
     * Order request with min type 191, paired with RewardOrderRsp at 192.
     */
    public static class RewardOrderReq implements IEntProtocol {
        public static final Uint32 maxType = MsgMaxType.rewardType;
        public static final Uint32 minType = MsgMinType.orderReqType;

        public String reqParams = "";

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        public void marshall(PackBuffer pack) {
            Pack out = new Pack();
            out.pushString(reqParams);
            pack.setBuffer(out.toBuffer());
        }

        public void unmarshall(PackBuffer pack) {
        }

        @Override
        public String toString() {
            return "RewardOrderReq{" +
                    "reqParams=" + reqParams +
                    '}';
        }
    }

    /**
     * Order response; parseOrderBean turns its content into a RewardOrderBean.
     */
    public static class RewardOrderRsp implements IEntProtocol {
        public static final Uint32 maxType = MsgMaxType.rewardType;
        public static final Uint32 minType = MsgMinType.orderRspType;

        public String content = "";

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        public void marshall(PackBuffer pack) {
        }

        public void unmarshall(PackBuffer pack) {
            Unpack in = new Unpack(pack.getBuffer());
            this.content = in.popString();
        }

        @Override
        public String toString() {
            return "RewardOrderRsp{" +
                    ", content='" + content + '\'' +
                    '}';
        }

        /**
         * Null or empty content both yield null, so callers must check the bean before using it.
         */
        public RewardOrderBean parseOrderBean() {
            RewardOrderBean orderBean = null;
            if (content != null) {
                orderBean = gson.fromJson(content, RewardOrderBean.class);
            }
            return orderBean;
        }
    }

    /**
     * Broadcast with min type 197 and no matching request type. It is only decoded, since marshall
     * writes nothing.
     */
    public static class RewardChannelBC implements IEntProtocol {
        public static final Uint32 maxType = MsgMaxType.rewardType;
        public static final Uint32 minType = MsgMinType.channelBCType;

        public String content = "";

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        public void marshall(PackBuffer pack) {
        }

        /**
         * Overwrites the "" default with the single string in the broadcast body.
         */
        public void unmarshall(PackBuffer pack) {
            Unpack in = new Unpack(pack.getBuffer());
            this.content = in.popString();
        }

        @Override
        public String toString() {
            return "RewardPayRsp{" +
                    ", content='" + content + '\'' +
                    '}';
        }

        /**
         * Parses the broadcast JSON into a RewardChannelBCBean, with the same null and exception
         * behavior as the other parse methods.
         */
        public RewardChannelBCBean parseChannelBCBean() {
            RewardChannelBCBean channelBCBean = null;
            if (content != null) {
                channelBCBean = gson.fromJson(content, RewardChannelBCBean.class);
            }
            return channelBCBean;
        }
    }

    /**
     * Gift-list request with min type 189, paired with RewardGetGiftListRsp at 190.
     */
    public static class RewardGetGiftListReq implements IEntProtocol {
        public static final Uint32 maxType = MsgMaxType.rewardType;
        public static final Uint32 minType = MsgMinType.getGiftListReqType;

        public String reqParams = "";

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        public void marshall(PackBuffer pack) {
            Pack out = new Pack();
            out.pushString(reqParams);
            pack.setBuffer(out.toBuffer());
        }

        public void unmarshall(PackBuffer pack) {
        }

        @Override
        public String toString() {
            return "RewardGetGiftListReq{" +
                    "reqParams=" + reqParams +
                    '}';
        }
    }

    /**
     * Gift-list response whose bean type is RewardGiftRspBean, not a list bean.
     */
    public static class RewardGetGiftListRsp implements IEntProtocol {
        public static final Uint32 maxType = MsgMaxType.rewardType;
        public static final Uint32 minType = MsgMinType.getGiftListRspType;

        public String content = "";

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        public void marshall(PackBuffer pack) {
        }

        public void unmarshall(PackBuffer pack) {
            Unpack in = new Unpack(pack.getBuffer());
            this.content = in.popString();
        }

        @Override
        public String toString() {
            return "RewardGetGiftListRsp{" +
                    ", content='" + content + '\'' +
                    '}';
        }

        /**
         * Returns null for null or empty content; invalid JSON throws from fromJson.
         */
        public RewardGiftRspBean parseGiftListBean() {
            RewardGiftRspBean giftBean = null;
            if (content != null) {
                giftBean = gson.fromJson(content, RewardGiftRspBean.class);
            }
            return giftBean;
        }
    }

    /**
     * Send-gift request with min type 187, paired with RewardSendGiftRsp at 188. reqParams is the
     * entire request payload.
     */
    public static class RewardSendGiftReq implements IEntProtocol {
        public static final Uint32 maxType = MsgMaxType.rewardType;
        public static final Uint32 minType = MsgMinType.sendGiftReqType;

        public String reqParams = "";

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        public void marshall(PackBuffer pack) {
            Pack out = new Pack();
            out.pushString(reqParams);
            pack.setBuffer(out.toBuffer());
        }

        public void unmarshall(PackBuffer pack) {
        }

        @Override
        public String toString() {
            return "RewardSendGiftReq{" +
                    "reqParams=" + reqParams +
                    '}';
        }
    }

    /**
     * Send-gift response whose content is parsed by parseSendGiftBean.
     */
    public static class RewardSendGiftRsp implements IEntProtocol {
        public static final Uint32 maxType = MsgMaxType.rewardType;
        public static final Uint32 minType = MsgMinType.sendGiftRspType;

        public String content = "";

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        public void marshall(PackBuffer pack) {
        }

        public void unmarshall(PackBuffer pack) {
            Unpack in = new Unpack(pack.getBuffer());
            this.content = in.popString();
        }

        @Override
        public String toString() {
            return "RewardSendGiftRsp{" +
                    ", content='" + content + '\'' +
                    '}';
        }

        /**
         * Same rules as the other parse methods: null content skips Gson, empty content gives
         * null, and invalid JSON throws.
         */
        public RewardSendGiftBean parseSendGiftBean() {
            RewardSendGiftBean sendGiftBean = null;
            if (content != null) {
                sendGiftBean = gson.fromJson(content, RewardSendGiftBean.class);
            }
            return sendGiftBean;
        }
    }
}

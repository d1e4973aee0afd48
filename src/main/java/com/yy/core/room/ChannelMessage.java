package com.yy.core.room;

/**
 * One line of channel chat: a user's text, or a line the cores make from a broadcast. type tells
 * which (0 chat; 100-119 system, order, reward and room lines).
 */
public class ChannelMessage {
    public long messageId;
    public long uid;
    public long subSid;
    public String nickname;
    public String text;
    public int badgeLevel;
    public int type;
    public long time;
    /** 10 failed, 11 sent, 12 uploading (image messages). */
    public int status;
    public String presentName;
    public int presentAmount;
    public String bossNick;
    public String ppNick;
    public long ppUid;
    public int isBatchPay;
    public long[] ppUidList;
    public String params;

    /**
     * Only type, uid, nickname and text appear here; the reward fields, status and params are left
     * out of the log line.
     */
    @Override
    public String toString() {
        return "ChannelMessage{type=" + type + ", uid=" + uid + ", nickname=" + nickname + ", text=" + text + "}";
    }
}

package com.yy.core.room;

import android.support.v4.util.LongSparseArray;

import com.yy.core.channel.ChannelInfo;
import com.yy.core.channel.ChannelState;
import com.yy.core.channel.MobileChannelInfo;
import com.yy.peiwan.IChannelOnlinePromiseInterface;

import java.util.LinkedList;

/** The channel session: join, leave, chat, online users and the user's role. */
public interface IRoomCore {
    /** Which room version joined; decides the leave path. */
    enum VersionType {
        /**
         * mType is the number that is sent and compared, so keep it fixed if the constants are
         * reordered.
         */
        Version_Old(1), Version_New(2), Version_Boss_Wait(3), Version_Kaihei(4);

        public int mType;

        VersionType(int type) {
            mType = type;
        }
    }

    void joinChannelFromSource(long sid, long ssid, long from);

    void joinChannelWithPwd(long sid, long ssid, String pwd, long from);

    void changeSubChannelFrom(long topSid, long subSid, boolean useCurrentPassword, long from);

    void changeSubChannelWithPwdFrom(long topSid, long subSid, boolean useCurrentPassword, String pwd, long from);

    /**
     * The VersionType of the join decides which leave path runs.
     */
    void leaveChannel();

    void sendChannelMessage(String message);

    void appendChannelMessage(ChannelMessage message);

    LinkedList<ChannelMessage> getChatCacheList();

    ChannelInfo getChannelInfo();

    MobileChannelInfo getMobileChannelInfo();

    ChannelState getChannelState();

    boolean isInChannel();

    long getTopSid();

    long getSubSid();

    long getOnlineUserNum();

    /**
     * A raw LongSparseArray, so callers must cast the values they read.
     */
    LongSparseArray getOnlineCountMap();

    long getCurrentVersion();

    /**
     * The sids are ints here, unlike the long sids of the other calls, so callers have to narrow
     * them.
     */
    void requestChannelOnlineUsers(int topSid, int subSid, String infoFlags, String userFlags, IChannelOnlinePromiseInterface promise);

    void requestChannelDisableInfo(long sid, long subSid);

    /**
     * Derived from the SDK role codes listed on MobileChannelRole.
     */
    MobileChannelRole getCurrentLoginUserRole();

    /** Asks the SDK again for the current channel; the answer comes as IRoomClient.updateMobileChannelInfo. */
    void requestChannelInfo();

    /** Asks the SDK again for the current channel's sub-channel list (updateMobileChannelInfo). */
    void getChannelInfoListRequest();

    /** Asks the SDK for the online counts of the channel's sub channels (onUpdateSubChannelOnlineUserNum). */
    void requestChannelOnline(long topSid);
}

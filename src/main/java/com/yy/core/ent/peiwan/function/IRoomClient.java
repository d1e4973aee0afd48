/*
 * Declares every observer method for channel-session events; an implementation must supply them
 * all, because none has a default body. The methods fall into three groups: the session's own
 * events, those the peiwan service fires for RoomCore, and refeshData from the host. Several
 * service methods have a similarly named session counterpart, such as onMicListUserInfoBroadcast
 * and onMicListUserInfo, or onQueryWaitingBossListResp and onQueryWaitingBossList.
 */
package com.yy.core.ent.peiwan.function;

import android.support.v4.util.LongSparseArray;

import com.yy.core.channel.ChannelInfo;
import com.yy.core.channel.MobileChannelInfo;
import com.yy.core.channel.basechannel.ChannelUserInfo;
import com.yy.core.consts.CoreError;
import com.yy.core.ent.peiwan.protocols.GetMicListUserInfoResp;
import com.yy.core.media.channel.AudioVolume;
import com.yy.core.ent.peiwan.protocols.QueryWaitingBossResp;
import com.yy.core.ent.peiwan.protocols.SysNotificationBroadCast;
import com.yy.core.ent.peiwan.protocols.SysOrderNotificationBroadcast;
import com.yy.core.room.ChannelMessage;
import com.yy.core.room.MobileChannelRole;
import com.yy.mobile.sdkwrapper.yylive.event.KickoffEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.MultiKickEventArgs;
import com.yymobile.core.user.UserInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** Events of the channel session (RoomCore) and of the peiwan service it listens to. */
public interface IRoomClient {
    void updateChannelMessage(ChannelMessage message, LinkedList<ChannelMessage> messages);

    void onChannelChanged(ChannelInfo info);

    /**
     * This CoreError is com.yy.core.consts.CoreError, not the com.yymobile.core type that
     * IJoinResultInterface takes.
     */
    void onRequestJoinChannel(ChannelInfo info, CoreError error);

    /**
     * areaSize comes alongside the old-version mic list's user array.
     */
    void onMicListUserInfo(int areaSize, GetMicListUserInfoResp.User[] users);

    /**
     * The mic-queue uids, with the sid they belong to.
     */
    void onUpdateMaixu(List<Long> uids, long sid);

    void updateCurLoginUserRole(MobileChannelRole role);

    void onChatSendMessageFeedbackTips(int reason);

    void onMultiKickNotify(String reason);

    void onKickMulti(MultiKickEventArgs event);

    void onChannelKickoff(KickoffEventArgs event);

    void onUpdateOnlineUserNum(long count);

    void onUpdateSubChannelOnlineUserNum();

    /**
     * UserInfo is the com.yymobile.core.user type.
     */
    void onUpdateChanelMember(UserInfo userInfo, boolean myselfRoleChanged);

    /**
     * The uids come in order, with their details in a LongSparseArray keyed by uid.
     */
    void onUpdateOnlineUserIdList(LinkedList<Long> uids, LongSparseArray<ChannelUserInfo> users, CoreError error);

    void onPushOnlineUser(List<Long> uids, ArrayList<ChannelUserInfo> users);

    void onChangeCurrentChannelUserInfo(ChannelUserInfo user);

    void micLeaveSucess();

    /**
     * Carries the new speak modal together with a changed flag.
     */
    void onChangeMobileChannelModeSuccess(MobileChannelInfo.SpeakModal modal, boolean changed);

    void updateMobileChannelInfo(MobileChannelInfo info);

    void leaveCurrentChannel(ChannelInfo info);

    void onPlaceOrderResult(int result);

    void onLeaveChannel();

    void onAddBossWaitingList(int result);

    void onChannelFinish();

    void onQueryWaitingBossList(int size, List<QueryWaitingBossResp.BossItem> bosses);

    void onUpdateOnlineUserInfoList(List<UserInfo> users);

    void onUpdateManagerInfoList(List<UserInfo> users);

    void onOrderStateNotice(int type);

    void updateMic();

    void onCloseChannelActivity();

    /** The users speaking now (the host's media core reports them). */
    void updateAudioVolumeList(List<AudioVolume> volumes);

    // fired by the peiwan service (old version), handled by RoomCore

    void createRectionOrder(int result);

    void onAddBossWaitingListResp(int result);

    void onMicListUserInfoBroadcast(int areaSize, GetMicListUserInfoResp.User[] users);

    void onQueryWaitingBossListResp(int size, List<QueryWaitingBossResp.BossItem> bosses);

    void onRemoveBossFromWaitingList(int result);

    void onSysNotificationBroadCast(SysNotificationBroadCast.SysNotificationBroadCastData data);

    /**
     * data.type is 1 when a boss came in and 2 when a companion did.
     */
    void onSysOrderNotificationBroadcast(SysOrderNotificationBroadcast.SysOrderNotificationBroadcastData data);

    void updateMicStatus(boolean success);

    // fired by the host when its order or balance state changed (after paying or recharging)

    void refeshData();
}

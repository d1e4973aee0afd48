/*
 * Runs one voice-channel session on top of YYLiveSdk. The public join and sub-channel calls store
 * the caller's version in currentVersion, then go through joinChannelInternal and
 * joinChannelForReal to the SDK. The SDK's replies come back as RxBus events, handled on the main
 * thread in registerEventListeners. A successful join subscribes to broadcasts and sends
 * channel-info, list, online and disable-list requests. Large replies are parsed on a
 * ScheduledExecutor thread under the object's lock, and the results are posted back through the
 * main-looper handler. Server broadcasts arrive through @CoreEvent methods and become
 * ChannelMessage entries in chatCacheList; leaveChannel undoes the join and resets the shared
 * session state.
 */
package com.yy.core.room;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.util.pref.CommonPref;
import com.yy.common.util.ContextHolder;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.base.BaseApiImpl;
import com.yy.core.centerorder.ICenterOrderClient;
import com.yy.core.centerorder.OrderChannelBCContent;
import com.yy.core.centerorder.OrderChannelBCEntity;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.channel.ChannelState;
import com.yy.core.channel.MobileChannelInfo;
import com.yy.core.channel.basechannel.ChannelUserInfo;
import com.yy.core.channel.basechannel.IJoinResultInterface;
import com.yy.core.consts.CoreError;
import com.yy.core.ent.peiwan.function.IChannelNotify;
import com.yy.core.ent.peiwan.function.IPwServiceClient;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.protocols.GetMicListUserInfoResp;
import com.yy.core.ent.peiwan.protocols.QueryWaitingBossResp;
import com.yy.core.ent.peiwan.protocols.SysNotificationBroadCast;
import com.yy.core.ent.peiwan.protocols.SysOrderNotificationBroadcast;
import com.yy.core.grade.IGradeCore;
import com.yy.core.grade.bean.GradeInfo;
import com.yy.core.media.channel.IMediaCore;
import com.yy.core.profile.IProfileCore;
import com.yy.core.reward.RewardClient;
import com.yy.core.reward.bean.RewardChannelBCBean;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.old.MobileChannelInfoUtils;
import com.yy.core.room.old.TimeoutManager;
import com.yy.core.room.protocol.BossCallServerInfo;
import com.yy.core.room.protocol.RoomBroadcastInfo;
import com.yy.core.user.IUserClient;
import com.yy.core.user.UserInfoConverter;
import com.yy.core.user.bean.UserInfo;
import com.yy.core.utils.ChannelInfoUtils;
import com.yy.core.utils.ChannelRoleUtil;
import com.yy.core.utils.CpuUtils;
import com.yy.core.utils.GameVoiceUtils;
import com.yy.mobile.YYHandler;
import com.yy.mobile.bizmodel.bean.ChannelRoleInfo;
import com.yy.mobile.bizmodel.bean.ChannelUserProps;
import com.yy.mobile.RxBus;
import com.yy.mobile.richtext.RichTextFilter;
import com.yy.mobile.richtext.TextLengthCounter;
import com.yy.mobile.richtext.RichTextChecker;
import com.yy.mobile.sdkwrapper.yylive.YYLiveSdk;
import com.yy.mobile.sdkwrapper.yylive.event.ChannelMemberUpdateEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.SubChannelInfoEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.DisableTextEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.JoinEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.SdkReportTimeoutEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.KickedEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.KickoffEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.UpdateMaixuEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.MultiKickNotifyEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.MultiKickEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.OnlineStatChangeEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.PushOnlineUserEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.ReceiveChannelMsgEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.RequestOperResEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.SendMsgResEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.ChannelInfoEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.DisableListEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.UserInfoPageEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.UserInfoChangedEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.ChannelRolersEventArgs;
import com.yy.mobile.util.asynctask.ScheduledExecutor;
import com.yy.mobile.util.PasswordCipher;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.IChannelOnlinePromiseInterface;
import com.yy.peiwan.IChannelTextInterface;
import com.yymobile.core.CoreFactory;
import com.yymobile.core.ICoreManagerBase;
import com.yymobile.core.basechannel.IChannelLinkClient;
import com.yymobile.core.user.IUserCore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomCore extends BaseApiImpl implements IRoomCore {
    private static final String TAG = RoomCore.class.getSimpleName();
    /**
     * Set and read only through setBossWaitState and getBossWaitState in this class. The broadcast
     * handlers show type 7 messages inside a boss room only when this equals 1.
     */
    public int bossWaitState;
    // 黑名单列表
    public List<Long> disableTextUids = new ArrayList<>();
    /**
     * The DisableListEventArgs handler replaces both disable lists wholesale on each reply.
     * isSelfDisableVoice reads the voice list, and getDisableVoiceList hands out this live list
     * itself.
     */
    public List<Long> disableVoiceUids = new ArrayList<>();
    // 特权人员
    public List<Long> specialUids = new ArrayList<>();
    /**
     * The single pending promise for an online-user request. The UserInfoPageEventArgs handler
     * resolves or fails it, then sets it to null.
     */
    IChannelOnlinePromiseInterface onlinePromise;
    /**
     * The last mic list from onMicListUserInfoBroadcast. It is replayed to clients when the same
     * channel is joined again, and leaveChannel sets it back to null.
     */
    GetMicListUserInfoResp.User[] micUsers;
    IChannelTextInterface channelTextCallback;
    /**
     * Created once in the constructor and then changed in place: onJoinSuccess writes the ids, and
     * leaveChannel calls reset on it. Because the object is never replaced, references that
     * getChannelInfo hands out stay the same object from one session to the next.
     */
    private ChannelInfo currentChannelInfo;
    /**
     * Goes from No_Channel to Entering_Channel in joinChannelForReal, to In_Channel in
     * onJoinSuccess, and back to No_Channel in leaveChannel. The failure paths force In_Channel
     * first, because leaveChannel does nothing while the state is No_Channel.
     */
    private ChannelState channelState = ChannelState.No_Channel;
    private long onlineUserNum;
    private long lastTopASid;
    private long lastTopSid;
    private long lastSubSid;
    private List<ChannelInfo> channelInfoList;
    /**
     * Per-uid user details filled from online-user pages. The page handler posts its writes to the
     * main-looper handler, so they happen on the main thread, where the UserInfoChangedEventArgs
     * handler also reads and rewrites entries.
     */
    private LongSparseArray<ChannelUserInfo> channelUsers = new LongSparseArray<ChannelUserInfo>();
    /**
     * One-shot flags that tell onRequestBasicUserInfo which client list the next basic-user-info
     * reply belongs to. Each flag is cleared by the first reply that arrives after it was set,
     * whichever request that reply answers.
     */
    private boolean pendingOnlineUsers = false;
    private boolean pendingManagers = false;
    /**
     * The role enum and the raw SDK code it was mapped from. They start as visitor and code 20,
     * and the role handlers update both together; getCurrentLoginUserRoleForSDK returns the raw
     * code.
     */
    private MobileChannelRole currentRole = MobileChannelRole.JustVisitor;
    private int currentRoleCode = 20;
    /**
     * Raw map from channel id (top or sub) to role code. It accumulates over every role event
     * until leaveChannel clears it, and lookups use -1 as the not-found default.
     */
    private LongSparseArray roleMap = new LongSparseArray();
    /**
     * Set when a sub-channel change is sent. While it is set, a failed JoinEventArgs reports the
     * error without leaving the channel.
     */
    private boolean changingSubChannel = false;

    /**
     * Main-looper handler. It moves results from executor threads back to the main thread and runs
     * the heartbeat and retry timers.
     */
    protected SafeDispatchHandler handler = new SafeDispatchHandler(Looper.getMainLooper());
    /**
     * Values set in this class: 1 after onAddBossWaitingListResp(1), and 2 when the user sits at
     * index 1 of a mic-list broadcast. It goes back to 0 on leave, on a successful operation of
     * type 28, and on a waiting-list removal while the user is not second on mic.
     */
    public int micState = 0;

    /**
     * Toggle pair kept by joinChannelInternal, which traces how it changes. Error 3001 clears
     * retryingJoin, and leaveChannel sets lastJoinTopSid back to 0.
     */
    private boolean retryingJoin = false;
    private long lastJoinTopSid = 0L;
    /**
     * Mic-queue order, with index 0 first. isFirstOnMic and isSecondOnMic read it, and a
     * same-channel join replays it to clients.
     */
    private List<Long> maiXuUids = new ArrayList<>();
    /**
     * Plain flag exposed through isLeaving and setLeaving. leaveChannel sets it back to false when
     * it tears a session down.
     */
    private boolean leaving = false;
    public boolean bossFlag = false;

    // 判断是否是相同的频道进入
    public boolean sameChannelJoin = false;
    /**
     * Maps a channel id to its online count. It is rebuilt by
     * ChannelInfoUtils.updateOnlineCountMap from each online-stat event. It is null until the
     * first event and again after leaveChannel, and getOnlineCount treats null as 0.
     */
    private LongSparseArray<Integer> onlineCountMap;
    /**
     * Taken from ChannelInfoCache when a join starts, or created empty by onJoinSuccess on a cache
     * miss. MobileChannelInfoUtils.parseMobileChannelInfo fills it, and leaveChannel sets it to
     * null.
     */
    private MobileChannelInfo mobileChannelInfo;
    /**
     * The last list from onQueryWaitingBossListResp, kept as given; isInBossWaitingList searches
     * it.
     */
    private List<QueryWaitingBossResp.BossItem> bossWaitingList;
    /**
     * The version type passed by the public join and change calls. Version_Old turns on mic
     * handling and the heartbeat cleanup, and Version_Boss_Wait changes which disable-text toasts
     * are shown.
     */
    private long currentVersion;
    /**
     * Set when joinChannelInternal starts. It is used only to log how long the join took.
     */
    private long joinStartTime;
    /**
     * Set by joinChannelWithCallback. Every later join result is reported to it, whichever join
     * method started the join, until another callback replaces it.
     */
    private IJoinResultInterface joinResultCallback;
    /**
     * Created lazily by scheduleChannelRequest. Together with requestRetryCount it limits the
     * channel-info retries, and cancelChannelRequest resets both.
     */
    private Runnable requestChannelRunnable;
    private int requestRetryCount = 0;
    /**
     * True at start and after logout, false after any login success. onLoginAccountChanged rejoins
     * only while it is true.
     */
    private boolean autoRejoin = true;
    private long lastChatFlushTime = 0L;
    /**
     * Chat history that clients receive by reference, through getChatCacheList and every
     * updateChannelMessage call. appendChannelMessage caps its size, and leaveChannel clears it.
     */
    private LinkedList<ChannelMessage> chatCacheList;
    private Runnable chatFlushRunnable = new Runnable() {
        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            if (now - lastChatFlushTime >= 150 /*ms*/) {
                if (chatCacheList.size() > 0) {
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateChannelMessage(chatCacheList.getLast(), chatCacheList);
                } else {
                    LogUtil.info(TAG, "[appendChannelMessageRunnable] : mChatCacheList size =0");
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateChannelMessage(new ChannelMessage(), chatCacheList);
                }
                lastChatFlushTime = now;
            }
        }
    };
    /**
     * Sends a user heartbeat and reposts itself every 30 seconds. It is started through
     * postRunnable when the user appears in a mic list. It is removed when the user is missing
     * from a mic list, or on leave in the old version.
     */
    Runnable userHeartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            CoreFactory.getCore(IPwServiceClient.class).userHeartBeatReq();
            handler.postDelayed(this, 30 * 1000);
        }
    };
    /**
     * Started by startBossWaitHeartbeat, or by onQueryWaitingBossListResp when the waiting list
     * contains the user.
     */
    Runnable bossWaitHeartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            CoreFactory.getCore(IPwServiceClient.class).bossWaitingHeartBeatReq();
            // Reposts itself every 5 seconds. stopBossWaitHeartbeat or leaveChannel on the old
            // version is the only way to end the chain.
            handler.postDelayed(this, 5 * 1000);
        }
    };
    /**
     * Shared singletons, also registered with NotificationCenter in the constructor.
     * onLoginSucceed asks kickUserManager how the latest login relates to an earlier kick.
     */
    private KickUserManager kickUserManager;
    private TimeoutManager timeoutManager;

    public RoomCore() {
        NotificationCenter.INSTANCE.addObserver(this);
        currentChannelInfo = new ChannelInfo();
        channelInfoList = new ArrayList<>();
        chatCacheList = new LinkedList<>();
        kickUserManager = KickUserManager.getInstance();
        timeoutManager = TimeoutManager.getInstance();
        NotificationCenter.INSTANCE.addObserver(kickUserManager);
        NotificationCenter.INSTANCE.addObserver(timeoutManager);
        LogUtil.debug(TAG, "restart GameVoiceCoreImpl");
        registerEventListeners();
    }

    /**
     * Maps gender to the SDK code used by sendChannelMessage: Female gives 0, Male gives 1, and
     * any other value gives 2.
     */
    private int getGenderCode(UserInfo pNewUserInfo) {
        int gender = 2;
        if (pNewUserInfo.gender.equals(UserInfo.Gender.Female))
            gender = 0;
        else if (pNewUserInfo.gender.equals(UserInfo.Gender.Male))
            gender = 1;
        return gender;
    }

    /**
     * Called when the sub-channel info reply reports a new speak mode; it re-evaluates the mic. A
     * null mode is only logged.
     */
    private void onSpeakModalChanged(MobileChannelInfo.SpeakModal pNewSpeakModal) {
        LogUtil.info(TAG, "onChangeMobileChannelModel " + pNewSpeakModal);
        if (pNewSpeakModal != null) {
            updateMicState();
        }
    }

    /**
     * Turns the current role string for changeUserRole into a code. If parsing throws, the error
     * is logged and the default 20 is returned.
     */
    private int parseRoleCode(String user) {
        int roleCode = 20;
        try {
            roleCode = StringUtil.parseInt(user);
        } catch (Exception e) {
            LogUtil.error(TAG, "parseIntRole error role=" + user);
        }
        return roleCode;
    }

    /**
     * Returns the instance from RoomV2Core.getV2Instance rather than a RoomCore of its own.
     */
    public static RoomV2Core getInstance() {
        return RoomV2Core.getV2Instance();
    }

    /**
     * Adds a message to the chat cache and notifies IRoomClient; a message with null text is
     * dropped. The user's own messages take the profile nickname and, unless badgeLevel is -1, the
     * current grade level, and are notified at once on the calling thread. Other messages go
     * through postChannelMessage. Exceptions are logged, so a failure can leave the message out of
     * the cache.
     */
    public void appendChannelMessage(ChannelMessage message) {
        if (message.text != null) {
            LogUtil.debug(TAG, "appendChannelMessage : message.nickname = " + message.nickname + " length = " + message.text.length() + " message.text = "
                    + message.text + ";uid = " + message.uid + " ");
            message.text = message.text.trim();
            // Caps the cache: at 1000 entries the oldest 250 are dropped before the add, so the
            // size goes from 1000 to 750 and then 751, staying at or below 1000.
            if (chatCacheList.size() >= 1000) {
                chatCacheList.subList(0, 250).clear();
            }
            try {
                // A message counts as the user's own when the user is logged in and its uid
                // matches. Messages received while not logged in all take the posting branch.
                if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined() && message.uid == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()) {
                    if (CoreFactory.getCore(IProfileCore.class).getMyProfile() != null) {
                        message.nickname = CoreFactory.getCore(IProfileCore.class).getMyProfile().attrNick;
                        if (message.badgeLevel != -1) {
                            GradeInfo gradeInfo = CoreFactory.getCore(IGradeCore.class).getGradeInfo(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
                            if (gradeInfo != null) {
                                message.badgeLevel = gradeInfo.currentLevel;
                            }
                        }
                    }
                    chatCacheList.addLast(message);
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateChannelMessage(message, chatCacheList);
                } else {
                    postChannelMessage(message);
                }
            } catch (Exception e) {
                LogUtil.errorWithThrowable(TAG, "appendChannelMessage Exception", e);
            }
        }
    }

    /**
     * Adds to the cache at once, but notifies on the main thread, with this message.
     */
    private void postChannelMessage(final ChannelMessage message) {
        // 直接发送消息，不做额外的延迟处理
        chatCacheList.addLast(message);
        // The message is already in the cache; the notification runs later on the main thread. If
        // leaveChannel empties the cache in between, clients get a blank ChannelMessage with the
        // empty list instead.
        Observable.just(message).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ChannelMessage>() {
            @Override public void accept(@io.reactivex.annotations.NonNull ChannelMessage channelMessage) {
                if (chatCacheList.size() > 0) {
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateChannelMessage(channelMessage, chatCacheList);
                } else {
                   LogUtil.info(TAG, "[appendChannelMessageRunnable] : mChatCacheList size =0");
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateChannelMessage(new ChannelMessage(), chatCacheList);
                }
            }
        });
    }

    /**
     * 短暂延迟后追加消息
     */
    private void delayAppendMessage(final ChannelMessage msg) {
        // Waits one second on RxJava's timer, then appends on the main thread. Broadcast messages
        // therefore show up after that delay, in the order their timers fire.
        Observable.timer(1 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override public void accept(@io.reactivex.annotations.NonNull Long aLong) {
                        appendChannelMessage(msg);
                    }
                });
    }

    /**
     * Removing before posting keeps a self-reposting runnable to a single chain. A second start
     * cancels the pending delayed run and runs it now, instead of adding a parallel loop that
     * would double the request rate.
     */
    private void postRunnable(final Runnable runnable) {
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * Records the joined topASid, topSid and subSid as current, then resets and mutes media. It
     * subscribes to service type 31 and to online broadcasts for the new sub-channel, and
     * leaveChannel undoes both with the same values. It is synchronized with the join and leave
     * paths and with the executor parsers, which rebuild the same channel info.
     */
    private synchronized void onJoinSuccess(long sid, long newSid, long newSubSid) {
        LogUtil.info(TAG, "YYHandler onJoin() success before mCurChannelState=" + channelState);
        channelState = ChannelState.In_Channel;
        LogUtil.info(TAG, "YYHandler onJoin() success after mCurChannelState=" + channelState);
        LogUtil.info(TAG, "onJoinChannelSuccess currentChannelInfo1 topASid = " + currentChannelInfo.topASid + " topSid = "
                + currentChannelInfo.topSid + " subSid = "
                + currentChannelInfo.subSid);
        currentChannelInfo.topASid = sid;
        this.lastTopASid = sid;
        currentChannelInfo.topSid = newSid;
        lastTopSid = newSid;
        currentChannelInfo.subSid = newSubSid;
        lastSubSid = newSubSid;
        // A cache miss in joinChannelInternal leaves this null, and parseMobileChannelInfo below
        // needs an object to fill.
        if (mobileChannelInfo == null) {
            mobileChannelInfo = new MobileChannelInfo();
        }
        currentChannelInfo.enterChannelTime = TimeUtils.Formatter.format(System.currentTimeMillis());
        CoreFactory.getCore(IMediaCore.class).resetMedia();
        CoreFactory.getCore(IMediaCore.class).muteAll();
        int[] types = new int[]{31};
        YYLiveSdk.Holder.getInstance().svcSubscribe(types);
        subscribeChannelOnlineBC(currentChannelInfo.subSid, true);
        // 通过cache的频道的子频道列表数据
        MobileChannelInfoUtils.parseMobileChannelInfo(currentChannelInfo, getChannelInfoList(), mobileChannelInfo);
        // Sends the channel-info, channel-list and online-count requests. The state is already
        // In_Channel here, which requestChannelInfo and getChannelInfoListRequest require before
        // they send anything.
        updateChannelInfo();
        // The reply fills disableTextUids and disableVoiceUids through the DisableListEventArgs
        // handler.
        requestChannelDisableInfo(currentChannelInfo.topSid, currentChannelInfo.subSid);
    }

    private boolean isKickedSelf(KickoffEventArgs event) {
        return CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined() && (CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() == event.getUid());
    }

    private void updateChannelInfo() {
        LogUtil.info(TAG, "updateChannelInfo");
        requestChannelInfo();
        getChannelInfoListRequest();
        requestChannelOnlineNum(currentChannelInfo.topSid);
        onChannelUpdateDone();
    }

    private void onChannelUpdateDone() {

    }

    /**
     * Success path from the JoinEventArgs handler. The state is updated first; then IRoomClient
     * hears of the changed channel, then of the join result with no error. IChannelLinkClient is
     * reached last, by method name, with the value from ChannelInfo.toChannelInfo.
     */
    protected void onJoinSuccessTimed(long sid, long newSid, long newSubSid) {
        LogUtil.info(TAG, "join channel take time =" + (System.currentTimeMillis() - joinStartTime) + " 毫秒");
        onJoinSuccess(sid, newSid, newSubSid);
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onChannelChanged(currentChannelInfo);
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onRequestJoinChannel(currentChannelInfo, null);
        ChannelInfo info = ChannelInfo.toChannelInfo(currentChannelInfo);
        ICoreManagerBase.notifyClients(IChannelLinkClient.class, "onJoinChannelSuccess", new Object[]{info});
    }

    /**
     * Forces In_Channel so leaveChannel passes its No_Channel guard even during a join. It then
     * clears the sub-channel flag and reports the join as failed with error 1002.
     */
    private void onSdkReportTimeout() {
        channelState = ChannelState.In_Channel;
        leaveChannel();
        changingSubChannel = false;
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onRequestJoinChannel(null, new CoreError(CoreError.Domain.Channel, 1002));
    }

    /**
     * Zeroes the stored ids before joining, so joinChannelInternal cannot take its same-channel
     * shortcut. With topSid still 100 and subSid 200, join(100, 200) would only replay cached
     * state instead of joining.
     */
    private void rejoinChannel(long sid, long subSid) {
        if (currentChannelInfo != null) {
            currentChannelInfo.topSid = 0l;
            currentChannelInfo.subSid = 0l;
        }
        if (mobileChannelInfo != null) {
            mobileChannelInfo.topSid = String.valueOf(0);
            mobileChannelInfo.subSid = String.valueOf(0);
        }
        LogUtil.info(TAG, "onLoginSucceed  is not ChannelState.No_Channel joinChannel sid = " + sid + ", ssid = " + subSid + " channelState = "
                + channelState);
        joinChannelWithDefaultPwd(sid, subSid);
        LogUtil.debug("rejoinChannel", "GameVoiceCoreImpl  reJoinChannel");
    }

    /**
     * Applies the stored mic preference, only for Version_Old sessions. Outside a room all audio
     * is muted, and with a locked mic nothing changes. For a logged-in user, "Mic_Open" opens the
     * mic unless the CPU check and device model rule it out, and an empty value or "Mic_Closed"
     * closes it. Any other stored value leaves the mic as it is.
     */
    private void updateMicState() {
        LogUtil.info(TAG, "updateMicState");
        if (currentVersion != IRoomCore.VersionType.Version_Old.mType) {
            return;
        }
        // 不在房间
        if (!CoreFactory.getCore(IMediaCore.class).isInRoom()) {
            LogUtil.info(TAG, "updateMicState close");
            CoreFactory.getCore(IMediaCore.class).muteAll();         // 初始化为全静音
            return;
        }
        // 根据麦的状态，决定要不要开启和关闭麦
        if (!CoreFactory.getCore(IMediaCore.class).isMicLocked()) {
            com.yymobile.core.user.UserInfo userInfo = CoreFactory.getCore(IUserCore.class).getLoginUserInfo();
            final String sp_micStatus = GameVoiceUtils.getMicStatus();
            if (userInfo != null && userInfo.userId > 0) {
                if (!StringUtil.isNullOrEmpty(sp_micStatus) && sp_micStatus.equals("Mic_Open")) {
                    LogUtil.info(TAG, "updateMicState open");
                    if (CpuUtils.isUnsupportedCpu() && CpuUtils.getDeviceModel().equalsIgnoreCase("HTC M8t")) {
                        Toast.makeText(ContextHolder.getInstance().getContext(), "当前设备不支持开麦", Toast.LENGTH_LONG).show();
                        // 不支持开麦
                    } else {
                        CoreFactory.getCore(IMediaCore.class).openMic(true);          //开启麦克风
                    }
                } else if (StringUtil.isNullOrEmpty(sp_micStatus) || sp_micStatus.equals("Mic_Closed")) {
                    LogUtil.info(TAG, "updateMicState close");
                    CoreFactory.getCore(IMediaCore.class).closeMic(true);    //关闭麦克风
                }
            }
        }
    }

    /**
     * Only one promise is kept, for the next UserInfoPage reply: a later request replaces it, and
     * the reply that answers it clears it.
     */
    public void requestChannelOnlineUsers(int topSid, int subSid, String infoFlags, String userFlags, IChannelOnlinePromiseInterface promise) {
        this.onlinePromise = promise;
        // Takes the top id first. The wrappers further down take subSid first and swap the two; a
        // wrapper that passes no promise replaces a pending one with null.
        YYLiveSdk.Holder.getInstance().requestChannelOnlineUserList(topSid, subSid, infoFlags, userFlags);
    }

    /**
     * Online-count request for the top channel. updateChannelInfo and refreshSpeakModal use it.
     */
    private void requestChannelOnlineNum(long topSid) {
        YYLiveSdk.Holder.getInstance().requestChannelOnlineNum(topSid);
        LogUtil.info(TAG, "requestChannelOnlineNum topSid: " + topSid);
    }

    /**
     * Common path for every join variant. A zero sid fails after 200 ms with error 3000. A repeat
     * of the current channel replays cached state after 200 ms. Anything else leaves any current
     * or pending session, picks up cached channel info and joins; the result comes back as
     * JoinEventArgs.
     */
    private void joinChannelInternal(final long sid, long subSid, SparseArray<byte[]> properties) {
        sameChannelJoin = false;
        LogUtil.info(TAG, "joinChannel topSid = " + sid + " props=" + properties + " subSid" + subSid);
        joinStartTime = System.currentTimeMillis();
        // retryingJoin alternates per top channel. From lastJoinTopSid 0, join(100) sets it true
        // and stores 100; a second join(100) sets it false; a third leaves it false; a different
        // sid sets it true again. The leaveChannel call below sets lastJoinTopSid back to 0, so a
        // join made while in a channel starts the toggle over.
        if (retryingJoin && lastJoinTopSid == sid) {
            retryingJoin = false;
        } else if (lastJoinTopSid != sid) {
            retryingJoin = true;
            lastJoinTopSid = sid;
        }
        if (0 == sid) {
            LogUtil.info(TAG, "joinChannel() topSid is null");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onRequestJoinChannel(null, new CoreError(CoreError.Domain.Channel, 3000));
                }
            }, 200);
        } else {
            // Same channel means the same top id and either the same sub id or sub id 0. No SDK
            // call is made: the delayed runnable sends the current info, the cached mic list and
            // the mic queue again.
            if (currentChannelInfo != null && currentChannelInfo.topSid == sid) {
                if (currentChannelInfo.subSid == subSid || 0 == subSid) {
                    LogUtil.info(TAG, "joinChannel() the same channel");
                    sameChannelJoin = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onRequestJoinChannel(getChannelInfo(), null);
                            if (micUsers != null) {
                                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onMicListUserInfo(micUsers.length, micUsers);
                            }
                            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateMaixu(maiXuUids, sid);
                        }
                    }, 200);
                    return;
                }
            }
            // Every state except No_Channel, Entering_Channel included, is torn down first, so a
            // half-finished join is left before the new one starts.
            if (channelState != ChannelState.No_Channel) {
                LogUtil.info(TAG, "joinChannel() leaveChannel  mCurChannelState=" + channelState);
                leaveChannel();
            }
            // The cache key is the two ids as strings. A miss leaves null, which onJoinSuccess
            // replaces with an empty object.
            mobileChannelInfo = ChannelInfoCache.getInstance().getChannelInfo(sid + "", subSid + "");
            LogUtil.info(TAG, "mCurMobileChannelInfo=" + mobileChannelInfo);
            if (mobileChannelInfo != null) {
                LogUtil.info(TAG, "ChannelInfoCache hit cache=" + mobileChannelInfo);
            } else {
                LogUtil.info(TAG, "ChannelInfoCache is null");
            }
            joinChannelForReal(sid, subSid, properties);
        }
    }

    /**
     * Marks Entering_Channel and initializes the SDK with the default RxBus that
     * registerEventListeners listens on. It prepares media, then sends the join with its
     * properties and a fixed context byte string.
     */
    private synchronized void joinChannelForReal(long sid, long newSubSid, SparseArray<byte[]> properties) {
        LogUtil.info(TAG, "joinChannel() for real");
        LogUtil.info(TAG, "joinChannel() before mCurChannelState=" + channelState);
        channelState = ChannelState.Entering_Channel;
        LogUtil.info(TAG, "joinChannel() after mCurChannelState=" + channelState);
        YYLiveSdk.Holder.getInstance().initialize();
        YYLiveSdk.Holder.getInstance().initEventHandler(RxBus.getDefault());
        CoreFactory.getCore(IMediaCore.class).initMedia();
        YYLiveSdk.Holder.getInstance().join(sid, newSubSid, properties, "join_channel".getBytes());
    }

    /**
     * cut channel
     *
     * @param topSid     topSId
     * @param subSid     subSid
     * @param useCurrent if use saved password
     */
    protected void changeSubChannel(long topSid, long subSid, boolean useCurrent) {
        // Passes an empty password. With useCurrent true, the saved password for the target
        // sub-channel is used; with false, an empty one is sent.
        changeSubChannelWithPassword(topSid, subSid, useCurrent, "");
    }

    private void subscribeChannelOnlineBC(long subSid, boolean enable) {
        YYLiveSdk.Holder.getInstance().subscribeChannelOnlineBC(subSid, enable);
        LogUtil.info(TAG, "subscribeChannelOnlineBC topSid: " + subSid + " subscribe: " + enable);
    }

    /**
     * Stores the password encrypted under the key sub_pwd_<top>_<sub>, for example
     * sub_pwd_100_200. An empty password is not stored, so it cannot overwrite a saved one;
     * encryption or storage errors are logged and dropped.
     */
    public void saveChannelPassword(long topSid, long subSid, String roomPassword) {
        if (!EmptyCheckUtil.isEmpty(roomPassword)) {
            try {
                String encryptedPassword = PasswordCipher.encrypt(roomPassword);
                CommonPref.instance().putString("sub_pwd_" + topSid + "_" + subSid, encryptedPassword);
                LogUtil.debug(TAG, "xiaolin, pwd saved");
            } catch (Exception e) {
                LogUtil.error(TAG, "saveChannelPassword error! topSid = " + topSid + ", subSid = " + subSid + ", error = " + e.toString());
            }
        }
    }

    /**
     * Returns the decrypted password for the pair, or "" when none is stored or decryption fails.
     * joinChannelWithDefaultPwd calls getBytes on the result, so it must not be null.
     */
    private String getSavedChannelPassword(long topSid, long subSid) {
        String savedChannelPassword = null;
        try {
            String encryptedPassword = CommonPref.instance().getString("sub_pwd_" + topSid + "_" + subSid);
            if (encryptedPassword != null) {
                savedChannelPassword = PasswordCipher.decrypt(encryptedPassword);
            }
        } catch (Exception e) { // get password failed, return default ""
            LogUtil.error(TAG, "getSavedChannelPassword error! topSid = " + topSid + ", subSid = " + subSid + ", error = " + e.toString());
        }
        return savedChannelPassword == null ? "" : savedChannelPassword;
    }

    /**
     * Chooses the password in three cases. An empty password with useCurrentPassword takes the
     * saved one; a non-empty one with useCurrentPassword is saved and used; otherwise the given
     * value is used even if empty. Example: (100, 200, true, "") uses sub_pwd_100_200, while (100,
     * 200, false, "") sends "". The request goes out only while in a channel with a nonzero top
     * id, and it carries the topSid that was passed in.
     */
    protected synchronized void changeSubChannelWithPassword(long topSid, long subSid, boolean useCurrentPassword, String password) {
        LogUtil.info(TAG, "[changeSubChannel] topSid: %d subSid: %d", topSid, subSid);
        // Both ids must be positive; otherwise only an error is logged.
        if (topSid > 0 && subSid > 0) {
            LogUtil.info("changeSubChannel", "changeSubChannel");
            String realUsePassword = "";
            if (EmptyCheckUtil.isEmpty(password) && useCurrentPassword) {
                realUsePassword = getSavedChannelPassword(topSid, subSid);
            } else if (!EmptyCheckUtil.isEmpty(password) && useCurrentPassword) {
                saveChannelPassword(topSid, subSid, password);
                realUsePassword = password;
            } else {
                realUsePassword = password;
            }
            if (channelState == ChannelState.In_Channel && currentChannelInfo.topSid != 0) {
                // Stays true until a leave resets it; nothing else sets it back.
                changingSubChannel = true;
                YYLiveSdk.Holder.getInstance().changeSubChannel(topSid, subSid, realUsePassword);
            } else {
                LogUtil.info(TAG,
                        "[changeSubChannel] channelState == " + channelState + " topSid: " + topSid + " subSid: " + subSid + " currentChannelInfo.topSid = "
                                + currentChannelInfo.topSid);
            }
        } else {
            LogUtil.error(TAG, "changeSubChannel topSid or subSid should be > 0");
        }
    }

    /**
     * Subscribes one handler per SDK event type on the default RxBus, each delivered on the main
     * thread. Handlers that parse large replies hand the work to ScheduledExecutor and post the
     * results back through handler.
     */
    public void registerEventListeners() {
        RxBus.getDefault().register(JoinEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JoinEventArgs>() {
            @Override
            public void accept(
                    @io.reactivex.annotations.NonNull JoinEventArgs event) {
                LogUtil.info(TAG, "onJoin topAsid: " + event.getTopAsid() + " topSid: " + event.getTopSid() + " subSid: " + event.getSubSid() + " isSuc: "
                        + event.isSuccess() + " errId: " + event.getErrorId());
                // Success needs both the flag and error id 200. Anything else is a failure,
                // reported with the SDK's error id.
                if (event.isSuccess() && event.getErrorId() == 200) {
                    onJoinSuccessTimed(event.getTopAsid(), event.getTopSid(), event.getSubSid());
                    if (joinResultCallback != null) {
                        joinResultCallback.onJoinResult(currentChannelInfo, null);
                    }
                } else {
                    // Error 3001 clears retryingJoin, so isRetryingJoin reports false afterwards.
                    if (event.getErrorId() == 3001) {
                        retryingJoin = false;
                    }
                    // A failed sub-channel change leaves the user in the channel. A failed join
                    // is torn down: as with the timeout, the state is forced to In_Channel so
                    // leaveChannel really tears down the failed attempt.
                    if (!changingSubChannel) {
                        channelState = ChannelState.In_Channel;
                        LogUtil.info(TAG, "YYHandler onJoin() fail after mCurChannelState=" + channelState + " error Id =  " + event.getErrorId());
                        leaveChannel();
                    }
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onRequestJoinChannel(null,
                            new CoreError(CoreError.Domain.Channel, event.getErrorId()));
                    // The callback stored by joinChannelWithCallback is told about failures here
                    // and about successes above; it is not cleared after use.
                    if (joinResultCallback != null) {
                        joinResultCallback.onJoinResult(null, new com.yymobile.core.CoreError(com.yymobile.core.CoreError.Domain.Channel, event.getErrorId()));
                    }
                }
            }
        });

        // 有角色变化
        RxBus.getDefault().register(ChannelRolersEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ChannelRolersEventArgs>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull ChannelRolersEventArgs event) {
                if (event == null) {
                    LogUtil.info(RoomCore.class, "onChannelRolers et=null");
                    return;
                }
                LogUtil.info(TAG, "RolersChange onChannelRolers... " + event);
                final long curSid = currentChannelInfo.topSid;
                long curSsid = currentChannelInfo.subSid;
                // Only the logged-in user's roles in the current top channel are applied; events
                // for other channels or users, or while logged out, are ignored.
                if (event.getTopSid() != curSid // 不是当前顶级频道不用
                        || !CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined() // 未登录不用
                        || event.getUid() != CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()) { // 不是自己的不用
                    return;
                }
                // 更新角色
                List roleList = event.getRoles();
                if (!EmptyCheckUtil.isEmpty(roleList)) {
                    for (ChannelRoleInfo role : (List<ChannelRoleInfo>) roleList) {
                        // store role in map
                        roleMap.put(role.getSid(), role.getRole());
                    }
                    // 先找出子频道的权限
                    int tempRole = (int) roleMap.get(curSsid, -1);
                    if (tempRole != -1) {
                        currentRoleCode = tempRole;
                        currentRole = ChannelRoleUtil.toMobileChannelRole(tempRole);
                        LogUtil.info(TAG, "my role:%s in subSid:%d", currentRole, curSsid);
                        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateCurLoginUserRole(currentRole);
                    } else {
                        // 如果找不到子频道，就找顶级频道
                        tempRole = (int) roleMap.get(curSid, -1);
                        if (tempRole != -1) {
                            currentRoleCode = tempRole;
                            currentRole = ChannelRoleUtil.toMobileChannelRole(tempRole);
                            LogUtil.info(TAG, "my role:%s in topSid:%d", currentRole, curSid);
                            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateCurLoginUserRole(currentRole);
                        }
                    }
                    updateMicState();
                }
            }
        });

        // svc 消息结果通知
        RxBus.getDefault().register(SendMsgResEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SendMsgResEventArgs>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull SendMsgResEventArgs event) {
                if (event != null) {
                    LogUtil.info(TAG, "SendMsgResEventArgs et.getReason()=" + event.getReason());
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onChatSendMessageFeedbackTips(event.getReason());
                }
            }
        });

        // 多重踢出
        RxBus.getDefault().register(MultiKickNotifyEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MultiKickNotifyEventArgs>() {
            @Override
            public void accept(
                    @io.reactivex.annotations.NonNull MultiKickNotifyEventArgs event) {
                if (event == null) {
                    LogUtil.info(TAG, "onKickoff kickNtf=null");
                    return;
                }
                // The reason bytes are decoded with the platform charset. The channel is left
                // before clients are told.
                String reason = new String(event.getReason());
                LogUtil.info(TAG, " onMultiKickNtf reason = " + reason);
                leaveChannel();
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onMultiKickNotify(reason);
            }
        });

        RxBus.getDefault().register(MultiKickEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MultiKickEventArgs>() {
            @Override public void accept(@io.reactivex.annotations.NonNull MultiKickEventArgs event) {
                if (event == null) {
                    LogUtil.info(TAG, "onKickoff kick=null");
                    return;
                }
                LogUtil.info(TAG, "onMultiKick kick = " + event.toString());
                // Here clients get the kick event before the teardown, so the channel ids are
                // still set while they handle it. joinChannelByKickMulti can rejoin using the
                // event's kick data.
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onKickMulti(event);
                leaveChannel();
            }
        });

        // 单踢
        RxBus.getDefault().register(KickoffEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<KickoffEventArgs>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull KickoffEventArgs event) {
                if (event == null) {
                    LogUtil.info(TAG, "onKickoff et=null");
                    return;
                }
                LogUtil.info(TAG,
                        "onKickoff  uid " + event.getUid() + " sid " + event.getSid() + " amdin " + event.getAdmin() + " toCh "
                                + event.getToChannel() + " reason " + new String(event.getReason()) + " et.kickType " + event.getKickType() + " et.secs "
                                + event.getSecs());
                // Only a kick of the logged-in user leaves the channel; kicks of other users are
                // just logged. Clients are told before the teardown.
                if (isKickedSelf(event)) {
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onChannelKickoff(event);
                    leaveChannel();
                }
            }
        });

        RxBus.getDefault().register(KickedEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<KickedEventArgs>() {
            @Override
            public void accept(
                    @io.reactivex.annotations.NonNull KickedEventArgs event) {
            }
        });

        // 在线状态变化
        RxBus.getDefault().register(OnlineStatChangeEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OnlineStatChangeEventArgs>() {
            @Override
            public void accept(
                    @io.reactivex.annotations.NonNull OnlineStatChangeEventArgs event) {
                if (event == null) {
                    LogUtil.info("RoomCore", "OnlineStatChangeEventArgs == null");
                    return;
                }
                LogUtil.debug(RoomCore.class, "onLineStat et:%s", event);
                if (event.hasOnlineStat()) {
                    // ChannelInfoUtils merges the new stats into the map. The number reported is
                    // the entry for the current sub-channel, or 0 when there is none. It also goes
                    // to IChannelLinkClient, cast to int.
                    onlineCountMap = ChannelInfoUtils
                            .updateOnlineCountMap(onlineCountMap, event.getOnlineStats());
                    if (onlineCountMap != null) {
                        Integer integer = onlineCountMap.get(currentChannelInfo.subSid);
                        onlineUserNum = null == integer ? 0 : integer;
                        LogUtil.info(RoomCore.class,
                                "onLineStat onlineCount:%d", onlineUserNum);
                        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateOnlineUserNum(onlineUserNum);
                        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateSubChannelOnlineUserNum();

                        int count = (int) onlineUserNum;
                        ICoreManagerBase.notifyClients(IChannelLinkClient.class, "updateCurrentChannelOnlineCount", new Object[]{count, null});
                    }
                }
            }
        });

        // 被禁言
        RxBus.getDefault().register(DisableTextEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DisableTextEventArgs>() {
            @Override public void accept(@io.reactivex.annotations.NonNull DisableTextEventArgs event) {
                if (event == null) {
                    LogUtil.info(TAG, "onDisableText et is null");
                    return;
                }
                // 被禁言通知
                if (!CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
                    return;
                }
                String toastText = "";
                // Only events about the logged-in user raise a toast. In Version_Boss_Wait
                // sessions the text depends on whether the admin uid equals BossRoomCore's boss
                // uid. Other versions use one fixed text for being disabled and one for being
                // enabled.
                if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() == event.getUid()) {
                    if (event.isDisabled()) {
                        if (currentVersion == VersionType.Version_Boss_Wait.mType) {
                            if (event.getAdminUid() == BossRoomCore.getInstance().getBossUid()) {
                                toastText = "你已被老板禁言";
                            } else {
                                toastText = "你已被客服禁言";
                            }
                        } else {
                            toastText = "你已被接待禁言";
                        }
                        Toast.makeText(ContextHolder.getInstance().getContext(), toastText, Toast.LENGTH_SHORT).show();
                    } else {
                        if (currentVersion == VersionType.Version_Boss_Wait.mType) {
                            if (event.getAdminUid() == BossRoomCore.getInstance().getBossUid()) {
                                toastText = "你已被老板解除禁言";
                            } else {
                                toastText = "你已被客服解除禁言";
                            }
                        } else {
                            toastText = "你已被接待解除禁言";
                        }
                        Toast.makeText(ContextHolder.getInstance().getContext(), toastText, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        RxBus.getDefault().register(ChannelRolersEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ChannelRolersEventArgs>() {
            @Override public void accept(@io.reactivex.annotations.NonNull ChannelRolersEventArgs event) {
                LogUtil.info(TAG, "RolersChange onChannelRolers... " + event);
                if (event == null) {
                    LogUtil.info(RoomCore.class, "onChannelRolers et=null");
                    return;
                }
                // 有角色变化
                final long curSid = currentChannelInfo.topSid;
                final long curSsid = currentChannelInfo.subSid;
                if (event.getTopSid() != curSid // 不是当前顶级频道不用
                        || !CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined() // 未登录不用
                        || event.getUid() != CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()) { // 不是自己的不用
                    return;
                }
                // 更新角色
                List roleList = event.getRoles();
                if (!EmptyCheckUtil.isEmpty(roleList)) {
                    for (ChannelRoleInfo role : (List<ChannelRoleInfo>) roleList) {
                        // store role in map
                        roleMap.put(role.getSid(), role.getRole());
                    }
                    // 先找出子频道的权限
                    int tempRole = (int) roleMap.get(curSsid, -1);
                    if (tempRole != -1) {
                        currentRoleCode = tempRole;
                        currentRole = ChannelRoleUtil.toMobileChannelRole(currentRoleCode);
                        LogUtil.info(TAG, "my role:%s in subSid:%d", currentRole, curSsid);
                        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateCurLoginUserRole(currentRole);
                    } else {
                        // 如果找不到子频道，就找顶级频道
                        tempRole = (int) roleMap.get(curSid, -1);
                        if (tempRole != -1) {
                            currentRoleCode = tempRole;
                            currentRole = ChannelRoleUtil.toMobileChannelRole(currentRoleCode);
                            LogUtil.info(TAG, "my role:%s in topSid:%d", currentRole, curSid);
                            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateCurLoginUserRole(currentRole);
                        }
                    }
                    updateMicState();
                }
            }
        });


        RxBus.getDefault().register(ChannelMemberUpdateEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ChannelMemberUpdateEventArgs>() {
            @Override
            public void accept(
                    @io.reactivex.annotations.NonNull final ChannelMemberUpdateEventArgs event) {
                LogUtil.debug(TAG, "RolersChange onUpdateChanelMember...");
                boolean myselfRoleChanged = false;
                UserInfo userInfo = new UserInfo();
                userInfo.userId = event.getUid();
                userInfo.role = (event.getRole());
                // Every member update is passed on to clients. Only the logged-in user's change in
                // the current top channel updates currentRoleCode and currentRole, shows the new
                // role name and re-evaluates the mic; roleMap is not touched.
                if (event.getTopSid() == currentChannelInfo.topSid // 是当前频道
                        && CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined() // 已登录
                        && event.getUid() == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()) {// 是自己的角色
                    myselfRoleChanged = true;
                    // 更新角色到当前子频道
                    currentRoleCode = userInfo.role;
                    currentRole = ChannelRoleUtil.toMobileChannelRole(userInfo.role);
                    String roleName = ChannelRoleUtil.getRoleName(currentRoleCode);
                    Toast.makeText(ContextHolder.getInstance().getContext(), "您的身份变更为[" + roleName + "]", Toast.LENGTH_SHORT).show();
                    updateMicState();
                }
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateChanelMember(UserInfoConverter.toCoreUserInfo(userInfo), myselfRoleChanged);
            }
        });


        RxBus.getDefault().register(UpdateMaixuEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UpdateMaixuEventArgs>() {
            @Override public void accept(@io.reactivex.annotations.NonNull UpdateMaixuEventArgs event) {
                if (event == null) {
                    LogUtil.info(TAG, "onUpdateMaixu ET = null");
                    return;
                }

            }
        });
        RxBus.getDefault().register(UserInfoPageEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserInfoPageEventArgs>() {
            @Override
            public void accept(
                    @io.reactivex.annotations.NonNull final UserInfoPageEventArgs event) {
                if (event == null) {
                    return;
                }
                LogUtil.debug(TAG, "onUInfoPage subSid: " + event.getSubSid() + ", pos: " + event.getPos());
                // Converting the page runs on ScheduledExecutor with delay 100. Property 1 goes
                // through ChannelInfoUtils.toUid to become the uid, byte properties 100 and 101
                // become name and sign in the platform charset, and property 3 becomes the gender.
                ScheduledExecutor.getInstance().execute(new Runnable() {
                    @Override public void run() {
                        if (null != event.getUsers() && event.getUsers().size() > 0) {
                            final LinkedList<Long> onlineUids = new LinkedList<>();
                            final LongSparseArray addUserIds = new LongSparseArray();
                            for (ChannelUserProps user : (List<ChannelUserProps>) (List) event.getUsers()) {
                                final ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                                channelUserInfo.userId = ChannelInfoUtils.toUid(user.getIntProp(1));
                                channelUserInfo.name = new String(user.getBytesProp(100));
                                channelUserInfo.gender = user.getIntProp(3);
                                channelUserInfo.sign = new String(user.getBytesProp(101));
                                LogUtil.debug("channelUserInfo", "name :%s", channelUserInfo.name);
                                // Each user is written to channelUsers by its own posted runnable,
                                // so the map is changed on the main thread rather than on this
                                // executor thread.
                                handler.post(new Runnable() {
                                    @Override public void run() {
                                        channelUsers.put(channelUserInfo.userId, channelUserInfo);
                                    }
                                });
                                addUserIds.put(channelUserInfo.userId, channelUserInfo);
                                // This list is what is passed as the first argument and what the
                                // promise gets.
                                onlineUids.add(channelUserInfo.userId);
                            }
                            // The handler runs posts in order, so this runs after the per-user
                            // writes above. pendingOnlineUsers sends the next basic-user-info
                            // reply to the online list. The promise gets a new ArrayList of the
                            // uids and is then cleared.
                            handler.post(new Runnable() {
                                @Override public void run() {
                                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateOnlineUserIdList(onlineUids, addUserIds, null);
                                    pendingOnlineUsers = true;
                                    if (onlinePromise != null) {
                                        ArrayList onlineUidList = new ArrayList(onlineUids);
                                        onlinePromise.onSuccess(onlineUidList);
                                        onlinePromise = null;
                                    }
                                }
                            });
                        } else {
                            // An empty or missing page fails the pending promise and sends an
                            // empty uid list. This branch runs directly on the executor thread.
                            if (onlinePromise != null) {
                                onlinePromise.onFailure();
                                onlinePromise = null;
                            }
                            LinkedList<Long> emptyUids = new LinkedList<>();
                            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateOnlineUserIdList(emptyUids, null, null);
                        }
                    }
                }, 100);
            }
        });
        RxBus.getDefault().register(PushOnlineUserEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PushOnlineUserEventArgs>() {
            @Override
            public void accept(
                    @io.reactivex.annotations.NonNull PushOnlineUserEventArgs event) {
                LogUtil.debug(RoomCore.class, "onPushOnlineUser et:%s", event);
                if (!EmptyCheckUtil.isEmpty(event.getUserIds())) {
                }
                // Converts pushed users with the same property mapping as the page handler, but
                // only passes them on; channelUsers is not updated here.
                List userInfoList = event.getUserInfos();
                ArrayList infos = new ArrayList();
                if (!EmptyCheckUtil.isEmpty(userInfoList)) {
                    for (ChannelUserProps qUserInfo : (List<ChannelUserProps>) userInfoList) {
                        ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                        channelUserInfo.userId = ChannelInfoUtils.toUid(qUserInfo.getIntProp(1));
                        channelUserInfo.name = new String(qUserInfo.getBytesProp(100));
                        channelUserInfo.gender = qUserInfo.getIntProp(3);
                        channelUserInfo.sign = new String(qUserInfo.getBytesProp(101));
                        infos.add(channelUserInfo);
                    }
                }
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onPushOnlineUser(event.getUserIds(), infos);
            }
        });

        RxBus.getDefault().register(UserInfoChangedEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserInfoChangedEventArgs>() {
            @Override
            public void accept(
                    @io.reactivex.annotations.NonNull UserInfoChangedEventArgs event) {
                if (event == null) {
                    LogUtil.info(TAG, "onUserInfoChanged et=null");
                } else if (event.getUid() > 0 &&
                        channelUsers != null && channelUsers.size() > 0 && channelUsers.indexOfKey(event.getUid()) >= 0) {
                    ChannelUserInfo channelUserInfo = channelUsers.get(event.getUid());
                    channelUserInfo.userId = event.getUid();
                    channelUserInfo.name = new String(event.getName());
                    channelUserInfo.gender = event.getGender();
                    channelUserInfo.sign = new String(event.getSign());
                    LogUtil.verbose("TAG", "onUserInfoChanged channelUserInfo = " + channelUserInfo);
                    channelUsers.put(channelUserInfo.userId, channelUserInfo);
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onChangeCurrentChannelUserInfo(channelUserInfo);
                }
            }
        });

        RxBus.getDefault().register(DisableListEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DisableListEventArgs>() {
            @Override public void accept(@io.reactivex.annotations.NonNull DisableListEventArgs event) {
                // Both lists are cleared before they are refilled, so a null event, or a reply
                // with empty lists, leaves no one in them.
                disableTextUids.clear();
                disableVoiceUids.clear();
                if (null != event) {
                    List disableList = event.getDisableTextList();
                    List disableVoice = event.getDisableVoiceList();
                    if (null != disableList && disableList.size() > 0) {
                        disableTextUids.addAll(disableList);
                    }
                    if (null != disableVoice && disableVoice.size() > 0) {
                        disableVoiceUids.addAll(disableVoice);
                    }
                }
                LogUtil.info(TAG, "onGetDisableList = disableVoiceUsers" + disableTextUids.size() + " mDisableVoiceList =" + disableVoiceUids.size());
            }
        });

        // 添加麦，下麦等后台处理返回结果，包括，管理员操作
        RxBus.getDefault().register(RequestOperResEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RequestOperResEventArgs>() {
            @Override public void accept(@io.reactivex.annotations.NonNull RequestOperResEventArgs event) {
                String toast = null;
                if (null == event) {
                    LogUtil.info(TAG, "onRequestOperRes et is null");
                    return;
                }
                LogUtil.info(TAG, "onRequestOperRes resCode:%d et.OperType:%d", event.getResCode(), event.getOperType());
                // 管理员操作不用处理
                if (event.getOperType() == 31) return;
                if (null == currentChannelInfo) return;
                // Operation type 31 was skipped above. Result 0 with operation 28 sets micState to
                // 0 and sends micLeaveSucess. Operations 124 and 116 request the disable lists
                // again, whatever the result.
                switch (event.getResCode()) {
                    case 0:
                        if (event.getOperType() == 28) {
                            micState = 0;
                            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).micLeaveSucess();
                            toast = "";
                            break;
                        }
                        toast = "操作成功";
                        break;
                    case 1:
                        toast = "操作过快";
                        break;
                    case 2:
                        toast = "操作用户不存在";
                        break;
                    case 3:
                        toast = "被操作用户不存在";
                        break;
                    case 4:
                        toast = "频道不存在";
                        break;
                    case 5:
                        toast = "子频道不存在";
                        break;
                    case 6:
                        toast = "其他参数错误";
                        break;
                    case 7:
                        toast = "频道设置了管理限制，请在PC端执行操作";
                        break;
                    case 8:
                        toast = "数据库操作失败";
                        break;
                    default:
                        toast = "";
                        break;
                }
                if (event.getOperType() == 124 || event.getOperType() == 116) {
                    long sid = getTopSid();
                    long ssid = getSubSid();
                    requestChannelDisableInfo(sid, ssid);
                }
                if (!TextUtils.isEmpty(toast)) {
                }
            }
        });


        RxBus.getDefault().register(SubChannelInfoEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SubChannelInfoEventArgs>() {
            @Override public void accept(@io.reactivex.annotations.NonNull final SubChannelInfoEventArgs event) {
                if (null == event) {
                    LogUtil.info(TAG, "onSubChInfo et=null");
                    return;
                }
                LogUtil.info(TAG, "onSubChInfo length = " + event.getSubChannelInfos().size());
                // 订阅返回子频道信息
                ScheduledExecutor.getInstance().execute(new Runnable() {
                    @Override public void run() {
                        // Under the core's lock, as the channel info reply below.
                        synchronized (RoomCore.this) {
                            // Saves the old type and mode, merges the sub-channel list into
                            // currentChannelInfo, and rebuilds mobileChannelInfo from it.
                            ChannelInfo.ChannelMode oldMode = currentChannelInfo.channelMode;
                            ChannelInfo.ChannelType oldType = currentChannelInfo.channelType;
                            // 更新了currentChannelInfo
                            ChannelInfoUtils.updateSubChannelInfo(event.getSubChannelInfos(), currentChannelInfo, getChannelInfoList());
                            MobileChannelInfoUtils.parseMobileChannelInfo(currentChannelInfo, getChannelInfoList(), mobileChannelInfo);
                            LogUtil.info(TAG, "onSubChInfo updateMobileChannelInfo");
                            // A mode change counts only when channel info was already known,
                            // meaning the old type was not NULL_TYPE; the first reply after a join
                            // just re-evaluates the mic. On a change, clients get the new speak
                            // mode with false as the second argument, and the online request is
                            // sent again.
                            if (!(oldType == ChannelInfo.ChannelType.NULL_TYPE) && oldMode != currentChannelInfo.channelMode) {
                                onSpeakModalChanged(mobileChannelInfo.speakModal);
                                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onChangeMobileChannelModeSuccess(mobileChannelInfo.speakModal, false);
                                requestChannelOnline(currentChannelInfo.topSid);
                            } else {
                                updateMicState();
                            }
                            // The UI update is posted back to the main thread after parsing.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateMobileChannelInfo(mobileChannelInfo);
                                }
                            });
                        }
                    }
                }, 0);
            }
        });

        RxBus.getDefault().register(ChannelInfoEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ChannelInfoEventArgs>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull final ChannelInfoEventArgs event) {
                if (null == event) {
                    LogUtil.info(TAG, "onChannelInfo et=null");
                    return;
                }

                LogUtil.info(TAG, "[ChannelCore Response] => [onChInfo] ");
                // Replies that arrive outside In_Channel are ignored, which drops late replies
                // after a leave.
                if (channelState == ChannelState.In_Channel) {
                    // 订阅返回的频道信息
                    ScheduledExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The core's lock, as in leaveChannel and the join paths, keeps the
                            // list and the channel info from being changed on two threads at once.
                            synchronized (RoomCore.this) {
                                long now = System.currentTimeMillis();
                                // The list is rebuilt on each reply: cleared, then filled with the
                                // channel and its children.
                                channelInfoList.clear();
                                ChannelInfoUtils.parseChannelInfo(event.getChannelInfos(), getChannelInfo(), getChannelInfoList());
                                ChannelInfoUtils.parseChannelChildren(event.getChannelInfos(), getChannelInfo(), getChannelInfoList());
                                // 获取最新的currentChannelInfo
                                ChannelInfo currentChannelInfo = ChannelInfoUtils.findCurrentChannelInfo(getChannelInfoList(), getChannelInfo());
                                ChannelInfoUtils.processChannelList(getChannelInfoList());
                                LogUtil.debug(TAG, "parse channel info, cost time " + (System.currentTimeMillis() - now) + "ms");
                                if (currentChannelInfo != null) {
                                    MobileChannelInfoUtils.parseMobileChannelInfo(currentChannelInfo, getChannelInfoList(), mobileChannelInfo);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateMobileChannelInfo(mobileChannelInfo);
                                        }
                                    });
                                    requestChannelOnline(RoomCore.this.currentChannelInfo.topSid);
                                }
                            }
                        }
                    }, 0);
                }
            }
        });

        // 服务器请求上报sdk超时
        RxBus.getDefault().register(SdkReportTimeoutEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SdkReportTimeoutEventArgs>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull SdkReportTimeoutEventArgs event) {
                if (null == event) {
                    LogUtil.info(TAG, "onSDKReportTimeout et=null");
                } else {
                    onSdkReportTimeout();
                }
            }
        });

        RxBus.getDefault().register(ReceiveChannelMsgEventArgs.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ReceiveChannelMsgEventArgs>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull ReceiveChannelMsgEventArgs event) {
                LogUtil.info(TAG, "onChatText %s", event.getText());
                long subSid = event.getSubSid();
                // Only text for the current sub-channel is kept; other text is logged with a
                // warning.
                if (subSid == currentChannelInfo.subSid) {
                    ChannelMessage msg = new ChannelMessage();
                    msg.uid = event.getUid();
                    msg.subSid = subSid;
                    msg.nickname = event.getNickname();
                    msg.text = event.getText();
                    msg.time = System.currentTimeMillis();
                    // Property 8 holds JSON from the sender, and its badgeLevel and nickname
                    // replace the event's values. optString gives an empty nickname when the key
                    // is missing; bad JSON keeps the event's nickname. The keys match what
                    // sendChannelMessage sends.
                    if (event.getProps() != null) {
                        String channelTextFlag = new String(event.getProp(8));
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(channelTextFlag);
                            msg.badgeLevel = jsonObject.optInt("badgeLevel");
                            msg.nickname = jsonObject.optString("nickname");
                            LogUtil.info(TAG, "channelTextFromSDK %s", event.getText());
                            ICoreManagerBase.notifyClients(IChannelLinkClient.class, "channelTextFromSDK", new Object[]{msg.badgeLevel, event.getUid(), event.getText(), 0, msg.nickname});
                        } catch (JSONException e) {
                            LogUtil.info(TAG, "ReceiveChannelMsgEventArgs error = JSONException");
                        }
                    }
                    appendChannelMessage(msg);
                } else {
                    LogUtil.warn(TAG, "onChatText message sid: " + subSid + " channel subSid: " + currentChannelInfo.subSid + "are different");
                }
            }
        });

    }

    /**
     * Looks for the logged-in uid in the last waiting list. Returns false when there is no list or
     * the uid is not positive.
     */
    public boolean isInBossWaitingList() {
        if (bossWaitingList != null && bossWaitingList.size() > 0) {
            long myUid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
            for (QueryWaitingBossResp.BossItem item : bossWaitingList) {
                if (item.uid == myUid && myUid > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    // 是第一个上麦的
    private boolean isFirstOnMic() {
        // True when the logged-in uid heads the mic queue; unboxing the Long makes this a
        // comparison by value.
        return maiXuUids.size() > 0 && (maiXuUids.get(0) == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
    }

    public boolean isInSpecialList() {
        return CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() > 0
                && specialUids.size() > 0 && specialUids.contains(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())
                ;
    }

    /**
     * Free mode lets anyone speak. Chair or MicQueue mode needs an Admin, Chair or Member role,
     * and MicQueue also lets the first in the queue speak; being in the special list is enough on
     * its own. Example: a JustVisitor in Chair mode cannot speak unless listed. Without
     * mobileChannelInfo the answer is false, even for a listed user.
     */
    public boolean canSpeak() {
        MobileChannelInfo mobileInfo = getMobileChannelInfo();
        MobileChannelRole role = getCurrentLoginUserRole();
        if (mobileInfo != null) {
            boolean ableByRole = role == MobileChannelRole.Admin || role == MobileChannelRole.Chair || role == MobileChannelRole.Member;
            boolean ableByModal = mobileInfo.speakModal == MobileChannelInfo.SpeakModal.Chair || mobileInfo.speakModal == MobileChannelInfo.SpeakModal.MicQueue;
            return mobileInfo.speakModal == MobileChannelInfo.SpeakModal.Free
                    || ableByModal && ableByRole || mobileInfo.speakModal == MobileChannelInfo.SpeakModal.MicQueue && isFirstOnMic()
                    || isInSpecialList();
        }
        return false;
    }

    /**
     * 是否是被禁麦的人
     */
    public boolean isSelfDisableVoice() {
        LogUtil.info(TAG, "isSelfDisableVoice=" + disableVoiceUids.contains(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()));
        return disableVoiceUids.size() > 0 && disableVoiceUids.contains(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
    }

    public boolean isSameChannelJoin() {
        return sameChannelJoin;
    }

    public void setBossWaitState(int state) {
        bossWaitState = state;
    }

    public int getBossWaitState() {
        return bossWaitState;
    }

    /**
     * 自己是否排在麦序第二位
     */
    public boolean isSecondOnMic() {
        // True when the logged-in uid sits at index 1 of the mic queue, which needs at least two
        // uids.
        long uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        return maiXuUids != null &&
                maiXuUids.size() > 1 &&
                (maiXuUids == null || maiXuUids.size() > 1) && maiXuUids.get(1) == uid;
    }

    /**
     * Requests basic info and marks the next onRequestBasicUserInfo reply as the manager list.
     */
    public void requestUserInfoList(List<Long> removedUids) {
        CoreFactory.getCore(IUserCore.class).requestBasicUserInfo(removedUids, true);
        pendingManagers = true;
    }

    /**
     * Sends only while in a channel, and every call restarts the 6-second retry timer.
     */
    public void requestChannelInfo() {
        if (channelState == ChannelState.In_Channel) {
            YYLiveSdk.Holder.getInstance().requestChannelInfo(currentChannelInfo.topSid, currentChannelInfo.subSid);
            scheduleChannelRequest();
            LogUtil.info(TAG, "requestChannelInfo topSid = " + currentChannelInfo.topSid + " subSid = " + currentChannelInfo.subSid);
        }
    }

    public void requestSubChannelInfo(String topSid, String subSid) {
        if (channelState == ChannelState.In_Channel) {
            // Uses the same retry timer, whose runnable sends the full channel-info request rather
            // than this one.
            YYLiveSdk.Holder.getInstance().requestSubChannelInfo(topSid, subSid);
            scheduleChannelRequest();
            LogUtil.info(TAG, "requestChannelInfo topSid = " + currentChannelInfo.topSid + " subSid = " + currentChannelInfo.subSid);
        }
    }

    /**
     * Retries the channel-info request every 6 s while the channel type is still NULL_TYPE, at
     * most 3 times. Trace: the first request goes at 0 s; retries at 6, 12 and 18 s raise the
     * count to 3; the run at 24 s cancels and resets the count. Once the type is known, the next
     * run cancels. Each call removes any pending run before posting, so only one timer is active.
     */
    private void scheduleChannelRequest() {
        if (null == requestChannelRunnable) {
            requestChannelRunnable = new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(this);
                    if (currentChannelInfo.channelType == ChannelInfo.ChannelType.NULL_TYPE && requestRetryCount < 3) {
                        requestRetryCount++;
                        LogUtil.info(TAG, "requestChannelRunnable");
                        requestChannelInfo();
                    } else {
                        cancelChannelRequest();
                    }
                }
            };
        }
        handler.removeCallbacks(requestChannelRunnable);
        handler.postDelayed(requestChannelRunnable, 6000L);
    }

    /**
     * Sets the runnable to null so the next schedule builds a new one. The count is reset only
     * when a runnable existed.
     */
    private void cancelChannelRequest() {
        if (requestChannelRunnable != null) {
            handler.removeCallbacks(requestChannelRunnable);
            requestChannelRunnable = null;
            requestRetryCount = 0;
        }
    }

    public void getChannelInfoListRequest() {
        // Sends only while in a channel; the reply comes back as ChannelInfoEventArgs.
        if (channelState == ChannelState.In_Channel) {
            YYLiveSdk.Holder.getInstance().requestChannelInfoList(currentChannelInfo.topSid);
        }
    }

    @Override
    public MobileChannelRole getCurrentLoginUserRole() {
        LogUtil.info(TAG, "MobileChannelRole getCurrentLoginUserRole=" + currentRole);
        return currentRole;
    }

    public int getCurrentLoginUserRoleForSDK() {
        LogUtil.info(TAG, "MemberType getCurrentLoginUserRoleForSDK=" + currentRoleCode);
        return currentRoleCode;
    }

    public MobileChannelInfo getMobileChannelInfo() {
        return mobileChannelInfo;
    }

    /**
     * Copies logo, name and description onto the current info. With no current info the call does
     * nothing.
     */
    public void copyChannelSettings(MobileChannelInfo mobileChannelInfo) {
        if (this.mobileChannelInfo != null) {
            this.mobileChannelInfo.logo = mobileChannelInfo.logo;
            this.mobileChannelInfo.name = mobileChannelInfo.name;
            this.mobileChannelInfo.description = mobileChannelInfo.description;
        }
    }

    /**
     * Looks for the sub id, compared as a string, in the current info, its children and their
     * children. Entries more than two levels down are not found. A blank id, or no current info,
     * gives null.
     */
    public MobileChannelInfo findMobileChannelInfo(String subChannelId) {
        if (StringUtil.isBlank(subChannelId)) {
            return null;
        }
        if (mobileChannelInfo == null) {
            return null;
        }
        if (subChannelId.equals(mobileChannelInfo.subSid)) {
            return mobileChannelInfo;
        }
        List<MobileChannelInfo> childrenChannelInfo = mobileChannelInfo.getChildren();
        if (EmptyCheckUtil.isEmpty(childrenChannelInfo)) {
            return null;
        }
        for (MobileChannelInfo mc : childrenChannelInfo) {
            if (mc != null && subChannelId.equals(mc.subSid)) {
                return mc;
            }
            if (mc != null) {
                List<MobileChannelInfo> children = mc.getChildren();
                if (EmptyCheckUtil.isEmpty(children)) {
                    continue;
                }
                for (MobileChannelInfo mc2 : children) {
                    if (mc2 == null) {
                        continue;
                    }
                    if (subChannelId.equals(mc2.subSid)) {
                        return mc2;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public LinkedList<ChannelMessage> getChatCacheList() {
        return chatCacheList;
    }

    public long getOnlineUserNum() {
        return onlineUserNum;
    }

    @Override
    public ChannelInfo getChannelInfo() {
        // Never returns null. When the field is null, the new object is not stored, so changes
        // made to it are lost.
        return (null != currentChannelInfo ? currentChannelInfo : new ChannelInfo());
    }

    @Override
    public ChannelState getChannelState() {
        return channelState;
    }

    @Override
    public boolean isInChannel() {
        return channelState == ChannelState.In_Channel;
    }

    public List<ChannelInfo> getChannelInfoList() {
        return channelInfoList;
    }

    /**
     * Returns null for a null uid or one not in the map.
     */
    public ChannelUserInfo getChannelUserInfo(Long uid) {
        if (channelUsers != null && channelUsers.size() > 0 && uid != null && channelUsers.indexOfKey(uid) >= 0) {
            return channelUsers.get(uid);
        }
        return null;
    }

    public void joinChannelFromSource(long sid, long ssid, long from) {
        LogUtil.debug(TAG, "joinChannel= from " + from);
        // The version is stored before the join. If a current channel is left on the way,
        // leaveChannel already follows the new version's cleanup branch.
        currentVersion = from;
        joinChannelWithDefaultPwd(sid, ssid);
    }

    public void joinChannelWithPwd(long sid, long ssid, String pwd, long from) {
        LogUtil.debug(TAG, "joinChannel= from " + from);
        currentVersion = from;
        joinChannelWithPassword(sid, ssid, pwd);
    }

    public void joinChannelWithCallback(long sid, long ssid, long from, IJoinResultInterface callback) {
        LogUtil.debug(TAG, "joinChannel= from " + from);
        currentVersion = from;
        // The callback stays set for later joins too, whichever method starts them.
        joinResultCallback = callback;
        joinChannelWithDefaultPwd(sid, ssid);
    }

    public boolean isChangingSubChannel() {
        return changingSubChannel;
    }

    public void changeSubChannelFrom(long topSid, long subSid, boolean useCurrentPassword, long from) {
        // The version is stored before the change is requested.
        currentVersion = from;
        changeSubChannel(topSid, subSid, useCurrentPassword);
    }

    public void changeSubChannelWithPwdFrom(long topSid, long subSid, boolean useCurrentPassword, String pwd, long from) {
        currentVersion = from;
        changeSubChannelWithPassword(topSid, subSid, useCurrentPassword, pwd);
    }

    /**
     * Tears down the session when the state is not No_Channel; otherwise only micState,
     * changingSubChannel and lastJoinTopSid are reset. The version picks the cleanup: Version_Old
     * tells the service the user left and stops both heartbeats, and any other version releases
     * BossRoomCore and resets RoomV2Core.
     */
    public synchronized void leaveChannel() {
        micState = 0;
        changingSubChannel = false;
        if (channelState != ChannelState.No_Channel) {
            LogUtil.debug(TAG, "leaveChannel   mCurrentVersion =" + currentVersion);
            if (currentVersion == VersionType.Version_Old.mType) {
                CoreFactory.getCore(IPwServiceClient.class).userExitChannel();
                stopBossWaitHeartbeat();
                handler.removeCallbacks(userHeartbeatRunnable);
            } else {
                BossRoomCore.getInstance().release();
                RoomV2Core.getInstance().reset();
            }
            // 所有频道信息都不再订阅
            int[] types = new int[]{31};
            YYLiveSdk.Holder.getInstance().svcUnSubscribe(types);
            // 停止单个刷新频道信息
            cancelChannelRequest();

            // Uses the current subSid, so it must run before currentChannelInfo.reset below.
            subscribeChannelOnlineBC(currentChannelInfo.subSid, false);
            CoreFactory.getCore(IMediaCore.class).resetMedia();
            YYLiveSdk.Holder.getInstance().leave();
            onlineCountMap = null;
            currentRole = MobileChannelRole.JustVisitor;
            roleMap.clear();
            channelInfoList.clear();
            channelUsers.clear();
            chatCacheList.clear();
            onlineUserNum = 0;
            handler.removeCallbacks(chatFlushRunnable);
            // The state becomes No_Channel before clients are told, so a client checking
            // isInChannel during these calls sees false, while the ids are still present until
            // reset.
            channelState = ChannelState.No_Channel;
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onChannelChanged(currentChannelInfo);
            if (mobileChannelInfo != null) {
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateMobileChannelInfo(mobileChannelInfo);
            }
            currentChannelInfo.reset();
            mobileChannelInfo = null;
            YYLiveSdk.Holder.getInstance().release();
            micState = 0;
            LogUtil.info(TAG, "leaveChannel");
            micUsers = null;
            setLeaving(false);
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).leaveCurrentChannel(currentChannelInfo);
        }
        // Reset even when no session was open, so the next join starts the retry toggle over.
        lastJoinTopSid = 0l;
    }

    public void kickOffUser(long uid) {
        final long sid = getTopSid();
        final long subSid = getSubSid();
        // Uses the current top and sub ids; the result comes back as RequestOperResEventArgs.
        LogUtil.info(TAG, "kickOff sid = " + sid + " ssid = " + subSid + " uid = " + uid);
        YYLiveSdk.Holder.getInstance().kickOff(uid, sid, subSid);
    }

    public void requestChannelDisableInfo(long sid, long subSid) {
        YYLiveSdk.Holder.getInstance().getChannelDisableInfo(sid, subSid);
    }

    public void sendChannelMessage(String message) {
        try {
            // Sends only when the text is non-empty, the user is logged in and a channel is
            // joined; the text is trimmed. Any throwable is logged, not thrown.
            if (message == null || message.length() <= 0) {
                LogUtil.info(TAG, "[sendMessage] is fail message is null or is not login");
                return;
            }
            if (!CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
                LogUtil.info(TAG, "[sendMessage] is fail message is null or is not login");
                return;
            }
            if (channelState == ChannelState.In_Channel) {
                String targetMessage = message.trim();
                int messageLength;
                // Rich-text matches are replaced by "1" before counting, so each match counts as
                // that single character rather than by its own length.
                if (RichTextFilter.matches(targetMessage) || RichTextChecker.contains(targetMessage)) {
                    messageLength = TextLengthCounter.count(RichTextFilter.replace(targetMessage, "1"));
                } else {
                    messageLength = TextLengthCounter.count(targetMessage);
                }
                com.yymobile.core.user.UserInfo userInfo = CoreFactory.getCore(IUserCore.class).getLoginUserInfo();
                // Gender code from the login info. It is 0 when the info or its conversion is
                // missing.
                int gender = 0;
                if (userInfo != null) {
                    UserInfo newUserInfo = UserInfoConverter.toBeanUserInfo(userInfo);
                    gender = newUserInfo != null ? getGenderCode(newUserInfo) : 0;
                }

                GradeInfo gradeInfo = CoreFactory.getCore(IGradeCore.class).getGradeInfo(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
                int currentLevel = gradeInfo != null ? gradeInfo.currentLevel : 0;
                String nickName = CoreFactory.getCore(IProfileCore.class).getMyProfile() != null ? CoreFactory.getCore(IProfileCore.class).getMyProfile().attrNick : null;
                byte[] add = null;
                // The extra bytes carry the nickname and badge level as JSON, under the keys that
                // the receive handler reads.
                JSONObject json = new JSONObject();
                try {
                    json.put("nickname", nickName);
                    json.put("badgeLevel", currentLevel);
                } catch (JSONException e) {
                    LogUtil.info(TAG, "sendMessage JSONException");
                }
                if (json != null) {
                    add = json.toString().getBytes();
                }
                YYLiveSdk.Holder.getInstance().svcTextChatReq(currentChannelInfo.topSid, currentChannelInfo.subSid, messageLength, targetMessage, 0, gender, add);

                LogUtil.info(TAG,
                        "[RoomCore Request] => [sendMessage] [currentChannelInfo.topSid] : " + currentChannelInfo.topSid + " [currentChannelInfo.subSid] : "
                                + currentChannelInfo.subSid + " uid : " + CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() + " message : "
                                + targetMessage + " message Length : " + messageLength + " [currentChannelInfo.guestMaxLength] : "
                                + currentChannelInfo.guestMaxLength + " [currentChannelInfo.forbidGuestSendUrl] : " + currentChannelInfo.forbidGuestSendUrl
                                + " [currentChannelInfo.forbidMemberSendUrl] : " + currentChannelInfo.forbidMemberSendUrl + " [currentChannelInfo.isGuestLimited]"
                                + " : " + currentChannelInfo.isGuestLimited);
            } else {
                LogUtil.info(TAG, "[sendMessage] is fail and is not In_Channel");
                return;
            }
        } catch (Throwable e) {
            LogUtil.printThrowable(TAG, e);
        }

    }

    public boolean isRetryingJoin() {
        return retryingJoin;
    }

    public void requestChannelOnlineUserList(int subSid, int topSid) {
        // Takes subSid first, unlike requestChannelOnlineUsers, and passes no promise, which
        // replaces any pending one with null.
        requestOnlineUsersWithPromise(subSid, topSid, null);
    }

    public void requestOnlineUsersWithNames(int subSid, int topSid, String infoFlags, String userFlags) {
        // Swaps the ids into top-first order and passes no promise, which also replaces a pending
        // one with null.
        requestChannelOnlineUsers(topSid, subSid, infoFlags, userFlags, null);
    }

    public void requestOnlineUsersWithPromise(int subSid, int topSid, IChannelOnlinePromiseInterface promise) {
        requestChannelOnlineUsers(topSid, subSid, "", "", promise);
    }

    public boolean isCurrentUserOwner() {
        return currentRole != null && currentRole.isOwner();
    }

    public boolean isKickedOut() {
        return kickUserManager.isLoggedOutAfterKick();
    }

    /**
     * 设置成管理员
     */
    public void setUserRoleAdmin(long topSid, long subSid, long uid, String roleName) {
        changeUserRole(topSid, subSid, uid, roleName, 200);
    }

    public void setUserRoleMember(long topSid, long subSid, long uid, String roleName) {
        changeUserRole(topSid, subSid, uid, roleName, 100);
    }

    public void setUserRoleGuest(long topSid, long subSid, long uid, String roleName) {
        changeUserRole(topSid, subSid, uid, roleName, 25);
    }

    /**
     * 修改用户权限
     */
    public void changeUserRole(long topSid, long subSid, long uid, String user, int toRole) {
        LogUtil.info(TAG,
                "changeUserRole topSid = " + topSid + " subSid = " + subSid + " uid = " + uid + " origRoler = " + user + " targetRoler = " + toRole);

        // The target code is passed as given, for example 200, 100 or 25 from the setters above.
        // The current role string goes through parseRoleCode, which falls back to 20.
        YYLiveSdk.Holder.getInstance().changeUserRole(topSid, subSid, uid, parseRoleCode(user), toRole);
    }

    public void setManager(long topSid, long subSid, long uid, int mType) {
        YYLiveSdk.Holder.getInstance().setManagerNew(topSid, subSid, uid, mType);
    }

    public void requestChannelOnline(long topSid) {
        YYLiveSdk.Holder.getInstance().requestChannelOnline(topSid);
        LogUtil.info(TAG, "requestChannelOnline topSid = " + topSid);
    }

    public int getOnlineCount(long topSid) {
        // Looks up the same map the online-stat handler keeps, here keyed by a top id. Returns 0
        // when there is no map or no entry.
        if (onlineCountMap == null) {
            return 0;
        }
        Integer count = onlineCountMap.get(topSid);
        return count != null ? count : 0;
    }

    public LongSparseArray getOnlineCountMap() {
        return onlineCountMap;
    }

    public void refreshSpeakModal() {
        // Only with channel info and In_Channel. Sends the online-count request for the info's top
        // id, parsed from its string form.
        if (getMobileChannelInfo() != null && getChannelState() == ChannelState.In_Channel) {
            requestChannelOnlineNum(StringUtil.parseLong(getMobileChannelInfo().topSid));
        }

    }

    public long getTopSid() {
        if (null != currentChannelInfo) { return currentChannelInfo.topSid;}
        else {return 0l;}
    }

    public long getSubSid() {
        if (null != currentChannelInfo) { return currentChannelInfo.subSid;}
        else {return 0l;}
    }

    public ChannelState getChannelStateValue() {
        return channelState;
    }

    public boolean isSameChannelInfo(MobileChannelInfo otherObject) {
        // Compares the two infos by sid; false if either is null.
        return otherObject != null && mobileChannelInfo != null && mobileChannelInfo.getSid() == otherObject.getSid();
    }

    public boolean isSubChannelOf(MobileChannelInfo mobileChannelInfo) {
        // True when the current info's parent id equals the given info's id.
        return mobileChannelInfo != null && this.mobileChannelInfo != null && this.mobileChannelInfo.getParentSid() == mobileChannelInfo.getSid();
    }

    /**
     * 创建预定订单
     */
    public void createReceptionOrder() {
        final long uId = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        // The result comes back through createRectionOrder.
        CoreFactory.getCore(IPwServiceClient.class).createReceptionOrderReq(uId);
    }

    public int getMicState() {
        return micState;
    }

    public void disableVoice(long disableUid, boolean disable) {
        long sid = getTopSid();
        long subSid = getSubSid();
        YYLiveSdk.Holder.getInstance().disableVoice(sid, subSid, disableUid, disable);
    }

    public void disableText(long disableUid, boolean disable) {
        long sid = getTopSid();
        long subSid = getSubSid();
        YYLiveSdk.Holder.getInstance().disableText(disableUid, sid, subSid, disable);
    }

    public void startBossWaitHeartbeat() {
        // Sends a request at once and then every 5 s; calling it again restarts the chain rather
        // than duplicating it.
        postRunnable(bossWaitHeartbeatRunnable);
    }

    public void stopBossWaitHeartbeat() {
        handler.removeCallbacks(bossWaitHeartbeatRunnable);
    }

    public void micLeave() {
        YYLiveSdk.Holder.getInstance().micLeaveReq(getTopSid());
    }

    public void getMicList() {
        YYLiveSdk.Holder.getInstance().getMicListReq(getTopSid());
    }

    /**
     * Always sends property 0, holding the saved password or the bytes of an empty string.
     * joinChannelWithPassword leaves property 0 out when the password is blank.
     */
    protected void joinChannelWithDefaultPwd(long sid, long subSid) {
        LogUtil.info(TAG, " RoomCore joinChannel topSid = " + sid + " subSid" + subSid);
        SparseArray<byte[]> properties = new SparseArray<byte[]>();
        String savedPassword = getSavedChannelPassword(sid, subSid);
        properties.put(0, savedPassword.getBytes());
        joinChannelInternal(sid, subSid, properties);
    }

    protected void joinChannelWithPassword(long sid, long subSid, String password) {
        String realUsePassword;
        // A non-empty password is saved before the join; an empty one falls back to the saved
        // password.
        if (EmptyCheckUtil.isEmpty(password)) { // 使用默认密码
            realUsePassword = getSavedChannelPassword(sid, subSid);
        } else {
            realUsePassword = password;
            saveChannelPassword(sid, subSid, password);
        }
        SparseArray<byte[]> properties = new SparseArray<byte[]>();
        if (!StringUtil.isBlank(realUsePassword)) {
            properties.put(0, realUsePassword.getBytes());
        }
        joinChannelInternal(sid, subSid, properties);
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void createRectionOrder(int result) {
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onPlaceOrderResult(result);
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void getBossRoomBroadcastInfo(RoomBroadcastInfo info) {
        LogUtil.info(TAG, "getBossRoomBroadcastInfo = " + info);
        final ChannelMessage msg = new ChannelMessage();
        // Types 5, 6 and 7 become message type 118, and the others 109. The user's own type 5–7
        // broadcasts are dropped. Type 7 is shown inside a boss room only when bossWaitState is 1.
        // Shown messages are appended after a one-second delay.
        if (info.type == 5 || info.type == 6 || info.type == 7) {
            msg.type = 118;
        } else {
            msg.type = 109;
        }
        msg.nickname = info.colorMsg;
        msg.text = info.msg;
        msg.uid = info.uid;
        msg.badgeLevel = info.badgeLevel;
        if (info.uid != CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()
                || info.type != 5 && info.type != 6 && info.type != 7) {
            if (info.type != 7 || !BossRoomCore.getInstance().isInBossRoom() || bossWaitState == 1) {
                delayAppendMessage(msg);
                LogUtil.info(TAG, "getBossRoomBroadcastInfo = 显示");
            }
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void getRoomBroadcastInfo(RoomBroadcastInfo info) {
        LogUtil.info(TAG, "getRoomBroadcastInfo = " + info);
        final ChannelMessage msg = new ChannelMessage();
        // Text containing the fixed marker becomes type 118 whatever its type. Type 5 with text
        // becomes 119 and is shown only to users seated or queued in RoomV2Core; type 5 without
        // text is dropped. Others become 109.
        if (!EmptyCheckUtil.isEmpty(info.msg) && info.msg.contains("来了")) {
            msg.type = 118;
        } else if (info.type == 5) {
            if (!EmptyCheckUtil.isEmpty(info.msg)) {
                final long currentUid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
                if (currentUid > 0 && (RoomV2Core.getInstance().isInSeat(currentUid) || RoomV2Core.getInstance()
                        .isInMicQueue(currentUid))) {
                    msg.type = 119;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            msg.type = 109;
        }
        msg.nickname = info.colorMsg;
        msg.text = info.msg;
        msg.badgeLevel = info.badgeLevel;
        msg.uid = info.uid;
        // Same type 7 rule as the boss-room handler. Shown messages also go to IChannelLinkClient,
        // with the nickname wrapped in a one-element array.
        if (info.type != 7 || !BossRoomCore.getInstance().isInBossRoom() || bossWaitState == 1) {
            delayAppendMessage(msg);
            ICoreManagerBase.notifyClients(IChannelLinkClient.class, "channelTextFromServer",
                    new Object[]{new String[]{msg.nickname}, msg.badgeLevel, msg.uid, msg.text, msg.type});
        }
    }

    public void joinChannelByKickMulti(long sid, long newSid, MultiKickEventArgs kickMulti) {
        // Joins with the kick data as property 1 and "1" as property 2, with no password property.
        SparseArray<byte[]> properties = new SparseArray<byte[]>();
        properties.put(1, kickMulti.getKickData());
        properties.put(2, "1".getBytes());
        LogUtil.info(TAG, "joinChannelByKickMulti topSid: " + sid + " subSid: " + newSid);
        joinChannelInternal(sid, newSid, properties);
    }

    public long getCurrentVersion() {
        return currentVersion;
    }

    public boolean isLeaving() {
        return leaving;
    }

    public void setLeaving(boolean leaving) {
        this.leaving = leaving;
    }

    public void deleteManager(long topSid, long subSid, long uid, int mType) {
        YYLiveSdk.Holder.getInstance().deleteManagerNew(topSid, subSid, uid, mType);
    }

    public void leaveChannelAndNotify() {
        leaveChannel();
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onLeaveChannel();
    }

    public List<Long> getDisableVoiceList() {
        return disableVoiceUids;
    }

    public boolean isBossFlag() {
        return bossFlag;
    }

    public void setBossFlag(boolean bossFlag) {
        this.bossFlag = bossFlag;
    }

    @CoreEvent(clientClass = RewardClient.class)
    public void notifyRewardChannelBC(RewardChannelBCBean rewardChannelBCBean) {
        if (rewardChannelBCBean != null) {
            final ChannelMessage msg = new ChannelMessage();
            // The notice is found with lastIndexOf but cut at its first occurrence, keeping only
            // the text before it; a name followed by the notice keeps just the name. Both text and
            // presentName get the result.
            if (!TextUtils.isEmpty(rewardChannelBCBean.presentName) &&
                    rewardChannelBCBean.presentName.lastIndexOf("（当前版本过低，请及时更新）") != -1) {
                // 去除版本提示部分
                msg.text = msg.presentName = rewardChannelBCBean.presentName.substring(0, rewardChannelBCBean.presentName.indexOf("（当前版本过低，请及时更新）"));
            } else {
                msg.text = msg.presentName = rewardChannelBCBean.presentName;
            }
            msg.nickname = rewardChannelBCBean.peipeinick;
            msg.type = 112;
            msg.bossNick = rewardChannelBCBean.bossnick;
            msg.presentAmount = rewardChannelBCBean.presentAmount;
            appendChannelMessage(msg);
        }
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onAddBossWaitingListResp(int result) {
        // A result of 1 sets micState to 1; every result is passed on to clients.
        if (result == 1) {
            micState = 1;
        }
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onAddBossWaitingList(result);
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onBossCallServer(BossCallServerInfo info) {
        if (info != null) {
            // Built with the user's own uid, so appendChannelMessage treats it as the user's own
            // message: it is notified at once with the profile nickname.
            final ChannelMessage msg = new ChannelMessage();
            msg.nickname = (CoreApiManager.getInstance().getApi(AuthCoreApi.class).getNickName());
            msg.uid = (CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
            msg.text = ("召唤已发出，坐等小伙伴~");
            msg.type = (113);
            appendChannelMessage(msg);
        }
    }

    @CoreEvent(clientClass = IAuthNotify.class)
    public void onLoginAccountChanged(long oldUid, long newUid) {
        LogUtil.info(TAG, "onLoginAccountChanged oldUid =" + oldUid + " newUid =" + newUid);
        // Rejoins only while autoRejoin is set, for a nonzero new uid, while a session exists with
        // a top id. The ids are read before leaveChannel, which resets currentChannelInfo.
        if (autoRejoin && newUid != 0 && channelState != ChannelState.No_Channel && currentChannelInfo.topSid != 0) {
            LogUtil.debug(TAG, "重新加入频道 as onLoginAccountChanged");
            long sid = currentChannelInfo.topSid;
            long subSid = currentChannelInfo.subSid;
            leaveChannel();
            joinChannelWithDefaultPwd(sid, subSid);
            LogUtil.debug("rejoinChannel", "GameVoiceCoreImpl -- onLoginAccountChanged");
        }
    }

    @CoreEvent(clientClass = IAuthNotify.class)
    public void onLoginSucceed(long newUid) {
        // An account change while joined ends the channel page. A re-login after a kick rejoins the
        // last kicked channel. Otherwise a reconnect rejoins the current channel, unless a join is
        // already in progress.
        if (kickUserManager.isUserChangedWhileJoined()) {
            // 结束频道页面并退出频道
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onChannelFinish();
            leaveChannel();
            LogUtil.info(TAG, "切换账号登录成功，准备结束频道页面");
        } else if (kickUserManager.isSameUserBackAfterKick()) {
            LogUtil.info(TAG, "账号被挤掉登录后，重新登录成功...");
            KickUserManager.LastKickContext rejoinedChannel = kickUserManager.getLastKickContext();
            rejoinChannel(rejoinedChannel.getTopSid(), rejoinedChannel.getSubSid());
        } else {
            // 由非匿名到登陆成功，断网重连进入
            if (channelState != ChannelState.No_Channel) {
                LogUtil.info(TAG, "非从匿名到登录成功断网重连进入...");
                if (currentChannelInfo.topSid != 0 && channelState != ChannelState.Entering_Channel) {
                    joinChannelWithDefaultPwd(currentChannelInfo.topSid, currentChannelInfo.subSid);
                    LogUtil.debug("rejoinChannel", "GameVoiceCoreImpl -- onLoginSucceed -- 非从匿名到登录成功断网重连进入");
                }
            }
        }
        // Any login success turns off the account-change rejoin until the next logout.
        autoRejoin = false;
    }

    @CoreEvent(clientClass = IAuthNotify.class)
    public void onLogout() {
        LogUtil.info(TAG, "onLogout");
        leaveChannel();
        // Turns the account-change rejoin back on for the next login.
        autoRejoin = true;
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onMicListUserInfoBroadcast(int areaSize, GetMicListUserInfoResp.User[] users) {
        // Stored for replay on a same-channel join. If the user is found, the server is told they
        // are on mic and the 30-second heartbeat restarts. At index 1 the boss is also removed
        // from the waiting list and micState becomes 2. If the user is not found, the down-mic
        // call is sent and the heartbeat stopped, on every such broadcast.
        micUsers = users;
        final long uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        boolean isOnMic = false;
        if (users != null && users.length > 0) {
            for (int i = 0; i < users.length; i++) {
                GetMicListUserInfoResp.User user = users[i];
                if (user != null && user.uid == uid) {
                    CoreFactory.getCore(IPwServiceClient.class).userOnMaiReq();
                    isOnMic = true;
                    postRunnable(userHeartbeatRunnable);
                    if (i == 1) {
                        CoreFactory.getCore(IPwServiceClient.class).removeBossFromWaitingListReq();
                        micState = 2;
                    }
                    break;
                }
            }
        }
        if (!isOnMic) {
            CoreFactory.getCore(IPwServiceClient.class).userDownMaiResp();
            handler.removeCallbacks(userHeartbeatRunnable);
        }
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onMicListUserInfo(areaSize, users);
    }

    @CoreEvent(clientClass = ICenterOrderClient.class)
    public void onOrderChannelBC(OrderChannelBCEntity orderChannelBCEntity) {
        // Only the first content item of a result-0 broadcast is used. Status 102 or batch pay
        // adds a type 111 message. Status 101 adds a type 116 message, but only when the boss,
        // clerk or pp uid is the user's; a batch item with status 101 can add both.
        if (orderChannelBCEntity != null && orderChannelBCEntity.result == 0) {
            if (orderChannelBCEntity.content != null && !orderChannelBCEntity.content.isEmpty()) {
                OrderChannelBCContent content = orderChannelBCEntity.content.get(0);
                int isBatchPay = content.isBatchPay;// 0表示是单次支付，1表示是批量支付
                long[] ppUidList = content.ppUidList;// 批量支付的情况，此字段有效；uid数组
                final long currentUid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();

                if (content.status == 102 || isBatchPay == 1) {
                    final ChannelMessage msg = new ChannelMessage(); // 支付成功后
                    msg.nickname = content.ppNick;
                    msg.ppNick = content.ppNick;
                    msg.bossNick = content.bossNick;
                    msg.uid = (content.bossUid);
                    msg.ppUid = (content.ppUid);
                    msg.text = (content.ppNick);
                    msg.type = (111);
                    msg.isBatchPay = (isBatchPay);
                    msg.ppUidList = (ppUidList);
                    appendChannelMessage(msg);
                }

                if (content.status == 101) {
                    if (content.bossUid == currentUid || content.clerkUid == currentUid || content.ppUid == currentUid) {
                        final ChannelMessage msg = new ChannelMessage();
                        msg.text = ("订单已生成，快支付！");
                        msg.type = (116);
                        appendChannelMessage(msg);
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onQueryWaitingBossListResp(int size, List<QueryWaitingBossResp.BossItem> array) {
        // When the user is in the list, the boss-wait heartbeat starts and clients are not told.
        // Otherwise, or when not logged in, clients get the list.
        bossWaitingList = array;
        final long uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        if (uid > 0) {
            boolean isIn = false;
            for (QueryWaitingBossResp.BossItem bossItem : array) {
                if (bossItem != null && bossItem.uid == uid) {
                    isIn = true;
                    postRunnable(bossWaitHeartbeatRunnable);
                    break;
                }
            }
            if (!isIn) {
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onQueryWaitingBossList(size, array);
            }
        } else {
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onQueryWaitingBossList(size, array);
        }
    }

    @CoreEvent(clientClass = IChannelNotify.class, threadMode = ThreadMode.UI)
    public void onReceiveChannelText(IChannelTextInterface textCallback) {
        // Delivered on the UI thread; the callback is stored as given.
        channelTextCallback = textCallback;
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onRemoveBossFromWaitingList(int result) {
        // A successful removal sets micState to 0, unless the user is second on mic, where
        // micState was set to 2.
        if (result == 1 && !isSecondOnMic()) {
            micState = 0;
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> userInfoList, boolean fail, CoreError coreError, String requestKey) {
        // Both flags are used up by the first reply, whatever its requestKey or failure flag. If
        // both are set, the same list goes to both client calls.
        if (pendingOnlineUsers) {
            // 渲染在线用户
            if (userInfoList != null && userInfoList.size() > 0) {
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateOnlineUserInfoList(UserInfoConverter.toCoreUserInfoList(userInfoList));
            }
            pendingOnlineUsers = false;
        }

        if (pendingManagers) {
            if (userInfoList != null && userInfoList.size() > 0) {
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateManagerInfoList(UserInfoConverter.toCoreUserInfoList(userInfoList));
            }
            pendingManagers = false;
        }
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onSysNotificationBroadCast(final SysNotificationBroadCast.SysNotificationBroadCastData data) {
        if (data == null || data.messages == null || data.messages.length <= 0) {
            return;
        }
        final SysNotificationBroadCast.SysNotificationBroadCastItem[] messages = data.messages;
        // Each item becomes its own message: msg_type 1–5 map to 102–106, 9 to 107 and 10 to 108,
        // and any other stays 100.
        for (SysNotificationBroadCast.SysNotificationBroadCastItem message : messages) {
            if (message != null) {
                int type = message.msg_type;
                final ChannelMessage msg = new ChannelMessage();
                msg.type = (100); // 系统广播消息
                msg.text = (message.content);
                msg.params = (message.params);
                msg.time = (System.currentTimeMillis());
                switch (type) {
                    case 1:
                        msg.type = (102);
                        break;
                    case 2:
                        msg.type = (103);
                        break;
                    case 3:
                        msg.type = (104);
                        break;
                    case 4:
                        msg.type = (105);
                        break;
                    case 5:
                        msg.type = (106);
                        break;
                    case 9:
                        msg.type = (107);
                        break;
                    case 10:
                        msg.type = (108);
                        break;
                    default:
                }
                appendChannelMessage(msg);
            }
        }
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onSysOrderNotificationBroadcast(SysOrderNotificationBroadcast.SysOrderNotificationBroadcastData data) {
        if (data != null) {
            int type = data.type;
            // Type 1 adds a message with the boss nickname and type 2 one with the peipei
            // nickname. Every non-null broadcast then reports its type to clients.
            if (type == 1) {
                // boss进入
                SysOrderNotificationBroadcast.UserData boss = data.boss;
                if (boss != null) {
                    final ChannelMessage msg = new ChannelMessage();
                    msg.type = (100);
                    msg.nickname = (boss.nickname);
                    msg.time = (System.currentTimeMillis());
                    appendChannelMessage(msg);
                }
            } else if (type == 2) {
                SysOrderNotificationBroadcast.UserData peipei = data.peipei;
                if (peipei != null) {
                    final ChannelMessage msg = new ChannelMessage();
                    msg.type = (100);
                    msg.nickname = (peipei.nickname);
                    appendChannelMessage(msg);
                }
            }
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onOrderStateNotice(type);
        }
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onTimerFinish() {
        // Uses the user's own uid, so it takes the own-message path in appendChannelMessage with
        // type 114.
        final ChannelMessage msg = new ChannelMessage();
        msg.nickname = (CoreApiManager.getInstance().getApi(AuthCoreApi.class).getNickName());
        msg.uid = (CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
        msg.text = ("小伙伴们都不在哦，过一会再试吧！");
        msg.type = (114);
        appendChannelMessage(msg);
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void updateMicStatus(boolean success) {
        // The success flag is not passed on; clients only get updateMic.
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateMic();
    }

    private class GameVoiceHandler extends YYHandler {

    }
}

/*
 * Keeps the client-side state of a boss-room channel and turns local actions into server requests
 * and server responses into observer notifications. Each outbound method builds a BossRoomProtocol
 * request, usually stamped with the app's version name, and hands it to sendEntRequest. onReceive,
 * which is registered through NotificationCenter in the constructor, matches each incoming packet
 * by max and min type. It caches the room detail, the room-open flag, the user role and the push
 * id, then notifies IBossRoomClient observers. The seat and role queries read only the cached
 * RoomDetailRspInfo, so they answer false or 0 until a RoomDetailInfoRsp has arrived. A repeating
 * main-thread heartbeat runs while the current user holds a seat or waits in the queue, and
 * release stops it and sends the matching step-down request.
 */
package com.yy.core.room;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.util.ContextHolder;
import com.yy.common.util.pref.CommonPref;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.base.BaseApiImpl;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.BossRoomDetail;
import com.yy.core.room.protocol.BossRoomProtocol;
import com.yy.core.room.protocol.LetUpDownInfo;
import com.yy.core.room.protocol.RoomBroadcastInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomProtocol;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.core.room.protocol.RoomUserListRspInfo;
import com.yy.core.room.protocol.RoomUserRole;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.core.yyp.base.IEntClient;
import com.yy.core.yyp.base.IEntProtocol;
import com.yy.core.yyp.error.EntError;
import com.yy.core.yyp.error.EntTimeoutError;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.MainHandler;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yymobile.core.CoreFactory;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * getInstance looks this object up in CoreFactory under the same IBossRoomCore key named here and
 * casts the result back to BossRoomCore.
 */
@DartsRegister(dependent = IBossRoomCore.class)
public class BossRoomCore extends BaseApiImpl
        implements IBossRoomCoreExt {

    /**
     * The last RoomDetailInfoRsp entity. UpDownBroadcast replaces only its channelDetail, and
     * every seat, role and uid query reads from it.
     */
    private RoomDetailRspInfo roomDetailRspInfo;
    /**
     * Holds the entity of the last QueryMyBossRoomChannelIdRsp. Each successful login clears it.
     */
    private BossRoomDetail bossRoomDetail;

    /**
     * A private copy of the rect passed to saveBossRoomPosition. It stays null until the first
     * save.
     */
    private Rect bossRoomPosition;
    private boolean pendingFlag = false;
    /**
     * The current user's role. The server's roleFlag overwrites it on every detail response,
     * notifyUpDown and onLogout reset it to no, and updateHeartBeat and release test it for the
     * waiting-queue case.
     */
    private RoomUserRole userRole = RoomUserRole.no;
    /**
     * Set to true when the latest flag seen was 0. Detail responses, broadcasts, EnterRoomRsp and
     * BossSetRoomRsp each rewrite it, and it starts false, so the room reads as locked before any
     * answer.
     */
    private boolean roomOpen = false;
    private boolean callingServer = false;
    private boolean awardIconShown = false;
    /**
     * The push id from the last RoomPushPeiwanRsp. Only a CancelOrderPushRsp with result 0 resets
     * it, and while it is positive shouldConfirmLeave is true and release cancels the push.
     */
    private long pushId = 0;
    private static BossRoomCore instance = null;

    public static BossRoomCore getInstance() {
        return (BossRoomCore) CoreFactory.getCore(IBossRoomCore.class);
    }

    /**
     * Sends a LetUpDownRsp to the narrower callback chosen by who acted (1 boss, 2 host) and who
     * was acted on. Only down-seat operations reach a callback. For example, operationType 2,
     * beOperatedType 3, opeType 2 calls onPeipeiDownSeatByServer. Unlike notifyUpDown, it never
     * touches userRole.
     */
    private void dispatchLetUpDown(LetUpDownInfo info) {
        switch (info.operationType) {
            case 1://老板操作
                if (info.beOperatedType == BeOperatedType.Peipei.mType) {   //陪玩被操作
                    if (info.opeType == OperType.downSeat.mType) {   //下麦位
                        NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onPeipeiDownSeatByBoss(info);
                    }
                } else if (info.beOperatedType == BeOperatedType.Server.mType) {  //主播被操作
                    if (info.opeType == OperType.downSeat.mType) {   //下麦位
                        NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onServerDownSeatByBoss(info);
                    }
                }
                break;
            case 2: //主播操作
                if (info.beOperatedType == BeOperatedType.Peipei.mType) {   //陪玩被操作
                    if (info.opeType == OperType.downSeat.mType) {   //下麦位
                        NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onPeipeiDownSeatByServer(info);
                    }
                }
                break;
            default:
                break;
        }
    }

    //主播设置麦序的消息接收者。access=200
    private void updateReceiverRole(RoomDetailRspInfo info) {
        // Acts only when the signed-in user is this room's boss and a host with a positive uid is
        // seated. It then gives that host the admin role on the top channel with the "200"
        // argument. It runs after every detail response and broadcast, so the call repeats each
        // time.
        if (isInBossRoom()) {
            if (info.channelDetail.serviceDetail != null && info.channelDetail.serviceDetail.uid > 0) {
                RoomCore.getInstance().setUserRoleAdmin(RoomCore.getInstance().getTopSid(), 0, info.channelDetail.serviceDetail.uid, "200");
                LogUtil.info("BossRoomCore", "setReceiverRole");
            }
        }
    }

    /**
     * Handles the UpDownRsp for the current user's own move. A companion (3) leaving the seat
     * (area 1) or the queue (area 2), or a host (1) stepping down, resets userRole to no. That
     * reset changes only the next updateHeartBeat or release, because this method does not restart
     * or stop the heartbeat. Upward moves only notify, and the role stays unchanged until the next
     * detail response.
     */
    private void notifyUpDown(UpDownInfo info) {
        if (info.userType == BossRoomUserType.PeiPei.mType)  //陪玩
        {
            if (info.opeType == OperType.downSeat.mType) //下麦位，下等待区 areaType 1:表示操作麦位 2:操作等待区
            {
                if (info.areaType == AreaType.OnSeat.mLocation) {    //下麦位
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onPeipeiDownSeat(info);
                    userRole = RoomUserRole.no;
                } else if (info.areaType == AreaType.OnWait.mLocation) {     //下等待区
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onPeipeiCancelWait(info);
                    userRole = RoomUserRole.no;
                }
            } else if (info.opeType == OperType.upSeat.mType) //上麦位
            {
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onPeipeiUpSeat(info);
            }
        } else if (info.userType == BossRoomUserType.Server.mType)   //主播
        {
            if (info.opeType == OperType.downSeat.mType) //下麦位
            {
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onServerDownSeat(info);
                userRole = RoomUserRole.no;
            }
        }
    }

    /**
     * Reads the top sid from RoomV2Core. requestRoomUserList, updateReceiverRole and the
     * self-service seat methods read it from RoomCore instead.
     */
    private long getCurrentChannelId() {
        return RoomV2Core.getInstance().getTopSid();
    }

    /**
     * Built on the main looper, so the heartbeat runnable and every removeCallbacks target the
     * main thread's queue.
     */
    private Handler handler = new MainHandler(Looper.getMainLooper());
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Fetches the uid and channel on every tick instead of capturing them. A change of
            // login or channel is therefore sent on the next beat, and sendHeartBeat drops the
            // beat while either is not positive.
            AuthCoreApi core = CoreApiManager.getInstance().getApi(AuthCoreApi.class);
            long uid = core.getUserId();
            long channelId = getCurrentChannelId();
            getInstance().sendHeartBeat(uid, channelId);
            // Posts itself again 15000 ms (15 s) later. The loop continues until updateHeartBeat
            // or release removes it.
            handler.postDelayed(this, 15000);
            LogUtil.info("BossRoomCore", "heartBeatRunnable");
        }
    };

    /**
     * Removing any queued copy first means repeated calls never stack extra loops. The new loop
     * then starts at once with an immediate beat rather than after 15 s. It continues only if the
     * signed-in uid is host, boss or in the companion list of the cached detail, or the role is
     * peiwanOnWait.
     */
    private void updateHeartBeat() {
        handler.removeCallbacks(heartBeatRunnable);
        AuthCoreApi core = CoreApiManager.getInstance().getApi(AuthCoreApi.class);
        long uid = core.getUserId();
        if (isBossSeat(uid) || userRole == RoomUserRole.peiwanOnWait) {
            handler.post(heartBeatRunnable);
        } else {
            LogUtil.info("BossRoomCore", "->removeCallbacks heartBeatRunnable");
        }
    }

    /**
     * True while no cooldown is running. startCooldown sets it false for one minute, and onLogout
     * sets it back early.
     */
    private boolean mReadyToReceiveOrder = true;
    /**
     * The pending one-minute timer. Being non-null marks an active cooldown and blocks a second
     * startCooldown from starting another.
     */
    private Disposable mCooldown = null;

    public BossRoomCore() {
        NotificationCenter.INSTANCE.addObserver(this);
        BossRoomProtocol.registerProtocols();
    }

    @Override
    public void requestRoomUserList(int type) {
        BossRoomProtocol.RoomUserListReq header = new BossRoomProtocol.RoomUserListReq();
        header.channelId = RoomCore.getInstance().getTopSid();
        header.type = type;
        header.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
        sendEntRequest(header);
    }

    @Override
    public void enterBossRoom(long updownchannelid, int usertype) {

        // The channel comes from the caller, not from the top sid. A timeout is reported as
        // onEnterBossRoomTimeout, and the response's flag updates roomOpen.
        BossRoomProtocol.EnterRoomReq header = new BossRoomProtocol.EnterRoomReq();
        header.channelId = updownchannelid;
        header.usertype = usertype;
        header.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
        sendEntRequest(header);
        LogUtil.info("BossRoomCore", "enterbossRoom ->channelId=" + updownchannelid + "  usertype=  " + usertype);
    }

    /**
     * Shared by every kick method. The acting uid and the channel must both be positive, or the
     * call only logs and sends nothing. beOperatedUid is not checked. The result returns as
     * LetUpDownRsp and goes to onGetUpDownInfo and then dispatchLetUpDown.
     */
    public void sendLetUpDownReq(long uid, int operationType, long channelId, long beOperatedUid, int beOperatedType, int opeType, int areaType) {
        if (uid > 0 && channelId > 0) {
            BossRoomProtocol.LetUpDownReq header = new BossRoomProtocol.LetUpDownReq();
            header.operationUid = uid;
            header.operationType = operationType;
            header.channelId = channelId;
            header.beOperatedUid = beOperatedUid;
            header.beOperatedType = beOperatedType;
            header.opeType = opeType;
            header.areaType = areaType;
            header.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
            sendEntRequest(header);
            LogUtil.debug("BossRoomCore", "LetUpDownReq =  uid " + uid + "   channelId = " + channelId + " ");
        } else {
            LogUtil.debug("BossRoomCore", "->LetUpDownReq operationUid=%d,channelId=%d", uid, channelId);
        }
    }

    //operationUid 是boss uid  beOperatedUid 是陪玩uid
    @Override
    public void kickPeipeiOffSeat(long uid, long beOperatedUid) {
        // Boss (1) acts on a companion (3) with down (2) in the seat area (1). kickOffQueue sends
        // the same request with area 2.
        sendLetUpDownReq(uid, OperationType.Boss.mType, getCurrentChannelId(), beOperatedUid, BeOperatedType.Peipei.mType, OperType.downSeat.mType, AreaType.OnSeat.mLocation);

    }

    /**
     * The self-service counterpart of sendLetUpDownReq, used by the companion and host step-down
     * methods and by release, with the same positive uid and channel guard. A timeout hands this
     * request object back through onUpDownReqTimeout, and the UpDownRsp goes to notifyUpDown.
     */
    public void sendUpDownReq(long uid, long channelId, int usertype, int opetype, int areaType) {
        if (uid > 0 && channelId > 0) {
            BossRoomProtocol.UpDownReq header = new BossRoomProtocol.UpDownReq();
            header.uid = uid;
            header.channelId = channelId;
            header.userType = usertype;
            header.opeType = opetype;
            header.areaType = areaType;
            header.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
            sendEntRequest(header);
            LogUtil.debug("BossRoomCore", "->upDownReq uid=%d,channelId=%d", uid, channelId);
        } else {
            LogUtil.debug("BossRoomCore", "->upDownReq uid or channelId is valid");
        }
    }

    //设置角色
    @Override
    public void setUserRole(RoomUserRole role) {
        // A local override only. The next RoomDetailInfoRsp with a channelDetail replaces it with
        // the server's roleFlag.
        userRole = role;
    }

    //发送推送陪玩请求
    @Override
    public void sendPushPeiwan(String msgContent, long boss_uid, int category_id, int sender_type) {
        // Nothing is validated before sending. The push id returned in RoomPushPeiwanRsp is stored
        // in pushId whatever the result.
        BossRoomProtocol.RoomPushPeiwanReq header = new BossRoomProtocol.RoomPushPeiwanReq();
        header.msg = msgContent;
        header.boss_uid = boss_uid;
        header.sender_type = sender_type;
        header.category_id = category_id;
        header.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
        sendEntRequest(header);
    }

    //老板设置房间标志
    @Override
    public void setRoomLocked(boolean locked) {
        // Sending does not change roomOpen. isLocked reflects the new state only after
        // BossSetRoomRsp carries back a flag.
        BossRoomProtocol.BossSetRoomReq header = new BossRoomProtocol.BossSetRoomReq();
        // The room flag is 1 to lock the room and 0 to open it.
        header.flag = locked == true ? 1 : 0;
        header.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
        sendEntRequest(header);
    }

    @Override
    public boolean isUserOnSeat(long uid) {
        // Searches only the companion list, not the host or boss slots. A uid of 0 or less never
        // matches.
        if (roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null && roomDetailRspInfo.channelDetail.ppList != null) {
            for (RoomUserEntity entity : roomDetailRspInfo.channelDetail.ppList) {
                if (entity.uid == uid && uid > 0) {
                    return true;
                }

            }
        }
        return false;
    }

    @Override
    public void kickOffQueue(long myUid, long uid) {
        // Same as kickPeipeiOffSeat, except that area 2 targets the waiting area instead of the
        // seat.
        sendLetUpDownReq(myUid, OperationType.Boss.mType, getCurrentChannelId(), uid, BeOperatedType.Peipei.mType, OperType.downSeat.mType, AreaType.OnWait.mLocation);
    }

    @Override
    public boolean canManage(long uid) {
        // True only when the signed-in user is the seated host and the target uid is in the
        // companion list. A boss with no host seated gets false.
        return isSelfServer() && isUserOnSeat(uid);
    }

    @Override
    public RoomUserEntity getBossInfo() {
        // Returns null when no detail or channelDetail is cached, and also when the detail has no
        // boss.
        return roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null ? roomDetailRspInfo.channelDetail.bossDetail : null;
    }

    //主播操作，让陪玩下麦位
    @Override
    public void serverKickPeipeiOffSeat(long uid, long ppUid) {
        // operationType 2 marks the host as the actor. dispatchLetUpDown later maps the same
        // combination to onPeipeiDownSeatByServer.
        sendLetUpDownReq(uid, OperationType.Server.mType, getCurrentChannelId(), ppUid, BeOperatedType.Peipei.mType, OperType.downSeat.mType, AreaType.OnSeat.mLocation);
    }

    @Override
    public void setCallingServer(boolean calling) {
        callingServer = calling;
    }

    @Override
    public boolean isCooldownOver() {
        // Returns true before any cooldown and after the one-minute timer or a logout has ended
        // one.
        return mReadyToReceiveOrder;
    }

    public boolean isBossUid(long uid) {
        // Returns false for uid 0 or less, and when no boss is cached.
        if (roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null && roomDetailRspInfo.channelDetail.bossDetail != null)
            if (roomDetailRspInfo.channelDetail.bossDetail.uid == uid && uid > 0)
                return true;
        return false;
    }

    @Override
    public void startCooldown() {
        // A second call during the cooldown does nothing and does not restart the one-minute
        // timer. isCooldownOver stays false until the timer fires or logout cancels it.
        if (mCooldown == null) {
            mReadyToReceiveOrder = false;
            // The timer emits once after one minute and delivers on the main thread. The callback
            // cannot run before subscribe returns, so mCooldown already holds this subscription
            // when onCooldownEnd disposes it.
            mCooldown = Observable.timer(1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                    Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long tick) {
                            onCooldownEnd(tick);
                        }

                        // Clearing mCooldown lets the next startCooldown start a new cooldown. The
                        // flag is set back before disposal, so readers see the open state as soon
                        // as the tick arrives.
                        void onCooldownEnd(@NonNull Long tick) {
                            mReadyToReceiveOrder = true;
                            mCooldown.dispose();
                            mCooldown = null;
                        }
                    });
        }
    }

    //老板操作，让主播下麦位
    @Override
    public void kickServerOffSeat(long uid, long serverUid) {
        sendLetUpDownReq(uid, OperationType.Boss.mType, getCurrentChannelId(), serverUid, BeOperatedType.Server.mType, OperType.downSeat.mType, AreaType.OnSeat.mLocation);
    }

    @Override
    public void setAwardIconShown(boolean shown) {
        awardIconShown = shown;
    }

    @Override
    public boolean isServer(long uid) {
        // Checks only the host slot. A uid of 0 or less or a missing serviceDetail gives false.
        if (roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null && roomDetailRspInfo.channelDetail.serviceDetail != null)
            if (roomDetailRspInfo.channelDetail.serviceDetail.uid == uid && uid > 0)
                return true;
        return false;
    }

    @Override
    public long getBossUid() {
        // Returns 0 when no boss is cached. The uid stored in the detail is returned unchecked, so
        // a vacant slot may also read as 0 or less.
        if (roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null && roomDetailRspInfo.channelDetail.bossDetail != null)
            return roomDetailRspInfo.channelDetail.bossDetail.uid;
        return 0;
    }

    @Override
    public void callServer(long channelId) {
        // Sends without a channel check and does not set callingServer, which only
        // setCallingServer changes. A timeout calls onBossCallServerTimeout, and the reply reaches
        // onBossCallServer.
        BossRoomProtocol.BossCallServerReq header = new BossRoomProtocol.BossCallServerReq();
        header.channel = channelId;
        header.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
        sendEntRequest(header);
    }

    public void sendHeartBeat(long uid, long channelId) {
        if (uid > 0 && channelId > 0) {
            BossRoomProtocol.RoomHeartBeatReq header = new BossRoomProtocol.RoomHeartBeatReq();
            header.channelId = channelId;
            // isboss is 1 only when the signed-in user is the cached boss. A seated host or
            // companion, or a waiting companion, sends 0.
            header.isboss = isInBossRoom() ? 1 : 0;
            header.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
            header.uid = uid;
            sendEntRequest(header);
        } else {
            LogUtil.debug("BossRoomCore", "->heartBeatReq userId=%d,channelId=%d", uid, channelId);
        }
    }

    @Override
    public RoomUserRole getUserRole() {
        return userRole;
    }

    @Override
    public void requestRoomDetailInfo(long channelId) {
        // A channel of 0 or less is only logged. Otherwise the reply replaces the whole cached
        // detail in onReceive, even with a null entity.
        if (channelId <= 0) {
            LogUtil.debug("BossRoomCore", "->requestRoomDetailInfo channelId=%d", channelId);
        } else {
            BossRoomProtocol.RoomDetailInfoReq header = new BossRoomProtocol.RoomDetailInfoReq();
            header.channelId = channelId;
            header.uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
            header.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
            sendEntRequest(header);
        }
    }

    public boolean hasNoBoss() {
        // Also returns true when nothing is cached, so it is not simply the negation of isBossSeat
        // for the boss.
        return roomDetailRspInfo == null || roomDetailRspInfo.channelDetail == null ||
                roomDetailRspInfo.channelDetail.bossDetail == null || roomDetailRspInfo.channelDetail.bossDetail.uid <= 0;
    }

    @Override
    public void cancelOrderPush(long push_id) {
        // Unlike the other requests, no version is set on this one. Only a reply with result 0
        // clears pushId, and a timeout goes to onCancelOrderPushTimeout.
        BossRoomProtocol.CancelOrderPushReq header = new BossRoomProtocol.CancelOrderPushReq();
        header.push_id = push_id;
        sendEntRequest(header);
    }

    @Override
    public boolean hasServer() {
        // True only for a positive host uid. A missing detail or serviceDetail gives false.
        if (roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null && roomDetailRspInfo.channelDetail.serviceDetail != null)
            return roomDetailRspInfo.channelDetail.serviceDetail.uid > 0;
        return false;
    }

    @Override
    public boolean isSelfServer() {
        if (roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null && roomDetailRspInfo.channelDetail.serviceDetail != null) {
            // Compares against the signed-in uid. When no one is logged in, the uid is 0 and the
            // positivity test makes the answer false.
            return roomDetailRspInfo.channelDetail.serviceDetail.uid == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() &&
                    CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() > 0;
        }
        return false;
    }

    @Override
    public boolean isBossSeat(long uid) {
        // Checks the host slot, then the boss slot, then the companion list, and any match returns
        // true. For example, a uid found only in ppList passes the first two tests and matches in
        // the loop.
        if (roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null) {
            if (roomDetailRspInfo.channelDetail.serviceDetail != null)
                if (roomDetailRspInfo.channelDetail.serviceDetail.uid == uid && uid > 0)
                    return true;

            if (roomDetailRspInfo.channelDetail.bossDetail != null)
                if (roomDetailRspInfo.channelDetail.bossDetail.uid == uid && uid > 0)
                    return true;

            if (roomDetailRspInfo.channelDetail.ppList != null) {
                for (RoomUserEntity entity : roomDetailRspInfo.channelDetail.ppList) {
                    if (entity.uid == uid && uid > 0)
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public long getMyBossRoomChannelId() {
        // Reads the channel id from the last QueryMyBossRoomChannelIdRsp, and 0 after each login
        // until one with an entity has arrived.
        return bossRoomDetail != null ? bossRoomDetail.channelId : 0;
    }

    @Override
    public boolean isInBossRoom() {
        if (roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null && roomDetailRspInfo.channelDetail.bossDetail != null) {
            // True only when the signed-in user is this room's boss, not merely present in the
            // room. The heartbeat's isboss and updateReceiverRole depend on this.
            return roomDetailRspInfo.channelDetail.bossDetail.uid == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() &&
                    CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() > 0;
        }
        return false;
    }

    //是否老板模式：roomDetailRspInfo.ispp == 1 是
    @Override
    public boolean isBossMode() {
        // Reads ispp from the full detail response. Broadcasts replace only channelDetail, so they
        // never change this answer.
        if (roomDetailRspInfo != null) {
            return roomDetailRspInfo.ispp == 1;
        }
        return false;
    }

    @Override
    public boolean isOwner() {
        // Compares the cached ownerUid directly with the signed-in uid, and returns false when no
        // channelDetail is cached.
        return roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null
                && roomDetailRspInfo.channelDetail.ownerUid == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
    }

    /** The room is not open (flag != 0). */
    @Override
    public boolean isLocked() {
        // Because roomOpen starts false, the room reports locked until a response carrying a flag
        // of 0 arrives.
        return !roomOpen;
    }

    @Override
    public void setOrderPending(boolean pending) {
        pendingFlag = pending;
    }

    @Override
    public boolean shouldConfirmLeave() {
        // True from the moment a RoomPushPeiwanRsp stores a positive push id until a
        // CancelOrderPushRsp with result 0 clears it.
        return pushId > 0;
    }

    @Override
    public boolean isCallingServer() {
        return callingServer;
    }

    @Override
    public boolean isAwardIconShown() {
        return awardIconShown;
    }

    public void queryMyBossRoomChannelId() {
        // Called from onLoginSucceed. The reply is stored only when its entity is non-null.
        BossRoomProtocol.QueryMyBossRoomChannelIdReq header = new BossRoomProtocol.QueryMyBossRoomChannelIdReq();
        header.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
        sendEntRequest(header);
    }

    @Override
    public long getServerUid() {
        if (roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null && roomDetailRspInfo.channelDetail.serviceDetail != null) {
            return roomDetailRspInfo.channelDetail.serviceDetail.uid;
        }
        return 0;
    }

    @Override
    public boolean isSelfOnPeipeiSeat() {
        // Same list search as isUserOnSeat but with the signed-in uid. Logged out means uid 0,
        // which never matches.
        long uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        if (roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null && roomDetailRspInfo.channelDetail.ppList != null) {
            for (RoomUserEntity entity : roomDetailRspInfo.channelDetail.ppList) {
                if (entity.uid == uid && uid > 0)
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPeipeiSeatFull() {
        if (roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null) {
            // Full means exactly five entries. Four gives false, and a missing list or detail also
            // gives false.
            return roomDetailRspInfo.channelDetail.ppList != null && roomDetailRspInfo.channelDetail.ppList.size() == 5;
        }
        return false;
    }

    //陪玩自己下麦位
    @Override
    public void peipeiDownSeat() {
        // Companion (3), down (2), seat (1), on RoomCore's top sid. sendUpDownReq drops it if the
        // uid or channel is not positive.
        AuthCoreApi coreApi = CoreApiManager.getInstance().getApi(AuthCoreApi.class);
        sendUpDownReq(coreApi.getUserId(), RoomCore.getInstance().getTopSid(), BossRoomUserType.PeiPei.mType, OperType.downSeat.mType, AreaType.OnSeat.mLocation);
    }

    //陪玩上等待区
    @Override
    public void peipeiStartWait() {
        AuthCoreApi coreApi = CoreApiManager.getInstance().getApi(AuthCoreApi.class);
        // Up (1) into the waiting area (2). The role does not become peiwanOnWait here. It comes
        // from the server's roleFlag or from setUserRole.
        sendUpDownReq(coreApi.getUserId(), RoomCore.getInstance().getTopSid(), BossRoomUserType.PeiPei.mType, OperType.upSeat.mType, AreaType.OnWait.mLocation);
    }

    //陪玩下等待区
    @Override
    public void peipeiCancelWait() {
        AuthCoreApi coreApi = CoreApiManager.getInstance().getApi(AuthCoreApi.class);
        // Down (2) from the waiting area (2). The UpDownRsp for this move resets userRole to no in
        // notifyUpDown.
        sendUpDownReq(coreApi.getUserId(), RoomCore.getInstance().getTopSid(), BossRoomUserType.PeiPei.mType, OperType.downSeat.mType, AreaType.OnWait.mLocation);
    }

    //主播下麦位  userType 主播 areaType 麦位
    @Override
    public void serverDownSeat() {
        AuthCoreApi coreApi = CoreApiManager.getInstance().getApi(AuthCoreApi.class);
        // Host (1), down (2), seat (1). release sends the same request, but on its own fallback
        // channel.
        sendUpDownReq(coreApi.getUserId(), RoomCore.getInstance().getTopSid(), BossRoomUserType.Server.mType, OperType.downSeat.mType, AreaType.OnSeat.mLocation);
    }

    @Override
    public void release() {
        LogUtil.info("BossRoomCore", "->removeCallbacks heartBeatRunnable");
        handler.removeCallbacks(heartBeatRunnable);
        AuthCoreApi coreApi = CoreApiManager.getInstance().getApi(AuthCoreApi.class);
        long myUid = coreApi.getUserId();

        // When the auth layer reports uid 0, the uid falls back to the "userId" value stored in
        // CommonPref.
        if (myUid == 0) {
            myUid = CommonPref.instance().getLong("userId");
        }

        long channelId = getCurrentChannelId();

        // When the top sid is 0, the channel id falls back to the one recorded in the cached
        // detail.
        if (channelId == 0 && roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null) {
            if (roomDetailRspInfo.channelDetail.channleDetail != null) {
                channelId = roomDetailRspInfo.channelDetail.channleDetail.channelId;
            }
        }

        if (null != roomDetailRspInfo) {
            LogUtil.info(this, "mRoomDetailRspInfo= " + roomDetailRspInfo + "  channeId = " + channelId + "  myUid= " + myUid);
        }

        // The branches are tested in this order: host, then boss, then companion. A user found
        // only in ppList therefore sends PeiPei/down/seat. A user with no seat whose role is
        // peiwanOnWait sends PeiPei/down/wait instead. Anyone else sends nothing.
        if (isBossSeat(myUid)) {
            // isServer is true when myUid is the seated host, so only the host cancels a pending
            // push before stepping down.
            if (isServer(myUid)) {
                if (pushId > 0) {
                    cancelOrderPush(pushId);
                }

                LogUtil.info("BossRoomCore", "myUid =" + myUid + "   channelId =" + channelId + " " +
                        "UserType.Server.mType=" + BossRoomUserType.Server.mType + "  OperType.downSeat.mType="
                        + OperType.downSeat.mType + "  AreaType.OnSeat.mLocation = " + AreaType.OnSeat.mLocation);

                sendUpDownReq(myUid, channelId, BossRoomUserType.Server.mType, OperType.downSeat.mType, AreaType.OnSeat.mLocation);

            } else if (isBossUid(myUid)) {
                sendUpDownReq(myUid, channelId, BossRoomUserType.Boss.mType, OperType.downSeat.mType, AreaType.OnSeat.mLocation);
            } else if (isUserOnSeat(myUid)) {
                sendUpDownReq(myUid, channelId, BossRoomUserType.PeiPei.mType, OperType.downSeat.mType, AreaType.OnSeat.mLocation);
            }
        } else if (userRole == RoomUserRole.peiwanOnWait) {
            sendUpDownReq(myUid, channelId, BossRoomUserType.PeiPei.mType, OperType.downSeat.mType, AreaType.OnWait.mLocation);
        }
    }

    /**
     * mType is the wire value written into userType fields and compared in notifyUpDown.
     */
    public enum BossRoomUserType//用户类型: 1:表示主播 2：老板 3：陪玩
    {
        Server(1),
        Boss(2),
        PeiPei(3);

        public int mType;

        BossRoomUserType(int type) {
            this.mType = type;
        }
    }

    //1:上麦位 2:下麦位
    public enum OperType {
        upSeat(1),
        downSeat(2);

        public int mType;

        OperType(int type) {
            this.mType = type;
        }
    }

    //2:代表等待区
    public enum AreaType {
        OnSeat(1),      //麦序
        OnWait(2);      //等待区

        public int mLocation;

        AreaType(int location) {
            this.mLocation = location;
        }
    }

    //operationType 1:老板操作 2:主播操作
    public enum OperationType {
        Boss(1),
        Server(2);

        public int mType;

        OperationType(int type) {
            this.mType = type;
        }
    }

    //beOperatedType 1:代表主播被操作  3:代表陪玩被操作
    public enum BeOperatedType {
        /**
         * The declaration order does not follow the wire values. Code always compares mType, never
         * the ordinal.
         */
        Peipei(3),
        Server(1);

        public int mType;

        BeOperatedType(int type) {
            this.mType = type;
        }
    }

    /**
     * Returns the cached object itself. A holder therefore sees a later broadcast's channelDetail,
     * but not a later full replacement of the detail.
     */
    public RoomDetailRspInfo getRoomDetailRspInfo() {
        return roomDetailRspInfo;
    }

    //存储老板模式的房间Rect
    public void saveBossRoomPosition(Rect rect) {
        // Copying the rect keeps later changes to the caller's Rect out of the stored value. A
        // null argument stores an empty rect instead.
        if (rect == null) {
            //默认值
            bossRoomPosition = new Rect(0, 0, 0, 0);
        } else {
            bossRoomPosition = new Rect(rect);
        }

        LogUtil.info("BossRoomCore", "->saveMyBossRoomPosition rect=" + bossRoomPosition);
    }

    public Rect getBossRoomPosition() {
        // Returns the stored Rect itself, or null before the first save.
        return bossRoomPosition;
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onError(IEntProtocol protocol, EntError error) {
        if (error instanceof EntTimeoutError) {
            if (BossRoomProtocol.MsgMaxType.maxType.equals(protocol.getMaxType())) {
                //主要用于老板房exception
                if (BossRoomProtocol.UpDownReq.sMinType.equals(protocol.getMinType())) {  //上下麦失败 （进入麦序失败）
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onUpDownReqTimeout((BossRoomProtocol.UpDownReq) protocol);
                } else if (BossRoomProtocol.EnterRoomReq.sMinType.equals(protocol.getMinType())) {  //进老板房间失败
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onEnterBossRoomTimeout();
                } else if (BossRoomProtocol.BossCallServerReq.sMinType.equals(protocol.getMinType())) {  //呼叫主播失败
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onBossCallServerTimeout();
                } else if (RoomProtocol.ChannelTypeReq.sMinType.equals(protocol.getMinType())) {//查询channeltype超时
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetChannelTypeTimeout();
                } else if (BossRoomProtocol.CancelOrderPushReq.sMinType.equals(protocol.getMinType())) {//取消推送超时
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onCancelOrderPushTimeout();

                }

            }
        }
    }

    @CoreEvent(clientClass = IAuthNotify.class, threadMode = ThreadMode.UI)
    public void onLoginSucceed(long uid) {
        AuthCoreApi auth = CoreApiManager.getInstance().getApi(AuthCoreApi.class);
        bossRoomDetail = null;
        if (auth.isLogined()) {
            queryMyBossRoomChannelId();
        }
    }

    @CoreEvent(clientClass = IAuthNotify.class)
    public void onLogout() {
        // Disposing the timer and raising the flag together ends a cooldown at once. The cached
        // detail, pushId and any running heartbeat are left untouched, and only the role is reset.
        if (mCooldown != null) {
            mCooldown.dispose();
            mCooldown = null;
            mReadyToReceiveOrder = true;
        }
        userRole = RoomUserRole.no;
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(IEntProtocol protocol) {
        // Only boss-room max-type packets are handled. Min types are tested in turn, and any
        // unmatched one is silently dropped.
        if (protocol.getMaxType().equals(BossRoomProtocol.MsgMaxType.maxType)) {
            if (protocol.getMinType().equals(BossRoomProtocol.RoomUserListRsp.sMinType)) {
                BossRoomProtocol.RoomUserListRsp rsp = (BossRoomProtocol.RoomUserListRsp) protocol;
                LogUtil.debug("BossRoomCore", "->onReceive RoomUserListRsp " + rsp);

                // A response with empty json is dropped before the entity is read.
                // RoomDetailInfoRsp has no such check.
                if (EmptyCheckUtil.isEmpty(rsp.json)) {
                    return;
                }

                RoomUserListRspInfo data = rsp.entity;
                // A null entity produces no notification.
                if (data != null) {
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onGetRoomUserList(data.result, data.userList, data.msg);
                }
            } else if (protocol.getMinType().equals(BossRoomProtocol.RoomDetailInfoRsp.sMinType)) {
                BossRoomProtocol.RoomDetailInfoRsp rsp = (BossRoomProtocol.RoomDetailInfoRsp) protocol;
                LogUtil.debug("BossRoomCore", "->onReceive RoomDetailInfoRsp rsp" + rsp);
                // The cached detail is replaced even when the entity is null. Every query method
                // then falls back to its empty answer (false or 0), and the heartbeat check below
                // stops the heartbeat.
                this.roomDetailRspInfo = rsp.entity;
                // With no channelDetail, the flag, role, observer callback and receiver-role steps
                // are skipped, but the heartbeat is still re-evaluated below.
                if (roomDetailRspInfo != null && roomDetailRspInfo.channelDetail != null) {
                    // A flag of 0 means open, so isLocked returns !(flag == 0).
                    roomOpen = roomDetailRspInfo.channelDetail.flag == 0;
                    //角色由服务器下发
                    userRole = roomDetailRspInfo.channelDetail.roleFlag;
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onGetBossRoomDetailInfo(this.roomDetailRspInfo);
                    updateReceiverRole(roomDetailRspInfo);

                }
                // Runs after the role is copied from the response, so the waiting-queue test in
                // updateHeartBeat sees the role the server gave.
                updateHeartBeat();
            } else if (protocol.getMinType().equals(BossRoomProtocol.LetUpDownRsp.sMinType))
            {
                BossRoomProtocol.LetUpDownRsp rsp = (BossRoomProtocol.LetUpDownRsp) protocol;
                LogUtil.debug("BossRoomCore", "->onReceive LetUpDownRsp " + rsp);

                LetUpDownInfo data = rsp.entity;
                // A null entity skips both the general callback and the targeted dispatch.
                if (data != null) {
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onGetUpDownInfo(data);
                    dispatchLetUpDown(data);
                }
            } else if (protocol.getMinType().equals(BossRoomProtocol.UpDownRsp.sMinType))
            {
                BossRoomProtocol.UpDownRsp rsp = (BossRoomProtocol.UpDownRsp) protocol;
                LogUtil.debug("BossRoomCore", "->onReceive UpDownRsp " + rsp);
                UpDownInfo data = rsp.entity;
                // onUpdownRsp fires before notifyUpDown, so observers run while userRole still
                // holds its old value.
                if (data != null) {
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onUpdownRsp(data);
                    notifyUpDown(data);
                }
            } else if (protocol.getMinType().equals(BossRoomProtocol.UpDownBroadcast.sMinType)) {
                BossRoomProtocol.UpDownBroadcast rsp = (BossRoomProtocol.UpDownBroadcast) protocol;
                LogUtil.debug("BossRoomCore", "->onReceive UpDownBroadcast rsp=" + rsp);

                // Empty broadcasts are ignored and change no cached state.
                if (EmptyCheckUtil.isEmpty(rsp.json)) {
                    return;
                }

                RoomDetailRspInfo data = rsp.entity;
                if (data != null && data.channelDetail != null) {

                    // roomOpen is updated even when no detail is cached yet.
                    roomOpen = data.channelDetail.flag == 0;

                    //用广播的房间信息更新 roomDetailRspInfo
                    if (roomDetailRspInfo != null) {
                        // With no cached detail, the broadcast is not stored. The queries stay
                        // false, and the updateHeartBeat below stops the heartbeat. The roleFlag
                        // in a broadcast is never copied to userRole.
                        roomDetailRspInfo.channelDetail = data.channelDetail;
                    }
                    // Runs before observers are notified, so the seat test uses the broadcast's
                    // channelDetail.
                    updateHeartBeat();
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onBossRoomDetailInfoBroadcast(data);
                    // Reports that the boss has left only when the room is open (flag 0) and there
                    // is no boss with a positive uid.
                    if (data.channelDetail.flag == 0 && (data.channelDetail.bossDetail == null || data.channelDetail.bossDetail.uid <= 0)) {   //房间中已没有老板
                        NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onBossLeaveRoom();
                    }

                    updateReceiverRole(data);
                }
            } else if (protocol.getMinType().equals(BossRoomProtocol.RoomMsgBroadcastRsp.sMinType)) {
                BossRoomProtocol.RoomMsgBroadcastRsp rsp = (BossRoomProtocol.RoomMsgBroadcastRsp) protocol;
                LogUtil.debug("BossRoomCore", "->onReceive RoomMsgBroadcastRsp " + rsp);
                if (EmptyCheckUtil.isEmpty(rsp.json)) {
                    return;
                }
                RoomBroadcastInfo data = rsp.entity;
                if (data != null) {
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).getBossRoomBroadcastInfo(data);
                }
            } else if (protocol.getMinType().equals(BossRoomProtocol.RoomPushPeiwanRsp.sMinType)) {
                BossRoomProtocol.RoomPushPeiwanRsp rsp = (BossRoomProtocol.RoomPushPeiwanRsp) protocol;
                LogUtil.debug("BossRoomCore", "->onReceive RoomPushPeiwanRsp=" + rsp);
                // pushId is overwritten whatever the result, so a failed push with a nonzero id
                // still makes shouldConfirmLeave true.
                pushId = rsp.push_id;
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onPushRoomPeipei(rsp.result, rsp.push_id);
            } else if (protocol.getMinType().equals(BossRoomProtocol.RoomHeartBeatRsp.sMinType)) {
                LogUtil.debug("BossRoomCore", "->onReceive RoomHeartBeatRsp=" + protocol);
            } else if (protocol.getMinType().equals(BossRoomProtocol.PeiUserCancelWaitBroadcast.sMinType)) {
                BossRoomProtocol.PeiUserCancelWaitBroadcast rsp = (BossRoomProtocol.PeiUserCancelWaitBroadcast) protocol;
                LogUtil.debug("BossRoomCore", "->onReceive PeiUserCancelWaitBroadcast=" + rsp);
                // The entity is passed on unchecked and may be null.
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onCancelBroadcast(rsp.entity);
            } else if (protocol.getMinType().equals(BossRoomProtocol.EnterRoomRsp.sMinType)) {
                BossRoomProtocol.EnterRoomRsp rsp = (BossRoomProtocol.EnterRoomRsp) protocol;
                LogUtil.debug("BossRoomCore", "->onReceive EnterRoomRsp " + rsp);
                // roomOpen changes only when an entity is present, but observers are notified
                // either way, possibly with null.
                if (rsp.entity != null)
                    roomOpen = rsp.entity.flag == 0;
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onEnterBossRoom(rsp.entity);
            } else if (protocol.getMinType().equals(BossRoomProtocol.BossCallServerRsp.sMinType)) {
                BossRoomProtocol.BossCallServerRsp rsp = (BossRoomProtocol.BossCallServerRsp) protocol;
                LogUtil.debug("BossRoomCore", "->onReceive BossCallServerRsp " + rsp);
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onBossCallServer(rsp.entity);
            } else if (protocol.getMinType().equals(BossRoomProtocol.BossSetRoomRsp.sMinType)) {
                BossRoomProtocol.BossSetRoomRsp rsp = (BossRoomProtocol.BossSetRoomRsp) protocol;
                LogUtil.debug("BossRoomCore", "->onReceive BossSetRoomRsp " + rsp);
                // Same pattern as EnterRoomRsp: the flag is applied only when the entity is
                // present, and the observer is always called.
                if (rsp.entity != null) {
                    roomOpen = rsp.entity.flag == 0;
                }
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onBossSetRoom(rsp.entity);
            } else if (protocol.getMinType().equals(BossRoomProtocol.CancelOrderPushRsp.sMinType)) {
                BossRoomProtocol.CancelOrderPushRsp rsp = (BossRoomProtocol.CancelOrderPushRsp) protocol;
                LogUtil.debug("BossRoomCore", "->onReceive CancelOrderPushRsp " + rsp);
                // Any nonzero result keeps pushId, so release will try to cancel the push again
                // and shouldConfirmLeave stays true.
                if (rsp.result == 0) {
                    pushId = 0;
                }
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onCancelOrderPush(rsp.result);
            } else if (protocol.getMinType().equals(BossRoomProtocol.QueryMyBossRoomChannelIdRsp.sMinType)) {
                BossRoomProtocol.QueryMyBossRoomChannelIdRsp rsp = (BossRoomProtocol.QueryMyBossRoomChannelIdRsp) protocol;
                LogUtil.debug("BossRoomCore", "->onReceive QueryMyBossRoomChannelIdRsp " + rsp);
                // A null entity leaves bossRoomDetail as it was, and after a login that is null.
                if (rsp.entity != null)
                    bossRoomDetail = rsp.entity;
            }
        }
    }
}

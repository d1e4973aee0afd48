/*
 * Keeps the current user's room state in step with the server and tells the rest of the app about
 * changes. Requests for seat changes, room detail, room info, heartbeats, channel type and leaving
 * all go out through sendEntRequest. Replies, broadcasts and timeouts come back through onReceive
 * and onError, which dispatch on the min type under baseMaxType. Those handlers update the cached
 * roomDetailInfo, userRoomInfo and userRole, then notify IRoomV2Client observers and
 * IChannelLinkClient. Most seat and role queries read only that cache, so they answer false, null
 * or 0 until a room-detail reply has arrived and again after reset. A main-looper handler drives a
 * 15-second room heartbeat while the user holds a seat, waits in a queue, owns the room or manages
 * it.
 */
package com.yy.core.room;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.util.ContextHolder;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.ent.peiwan.function.IChannelNotify;
import com.yy.core.profile.IProfileCore;
import com.yy.core.profile.bean.PeiwanProfileInfo;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.CancelWaitEntity;
import com.yy.core.room.protocol.ChannelTypeRspInfo;
import com.yy.core.room.protocol.ManagerOperationAllBroadcast;
import com.yy.core.room.protocol.ManagerOperationSingleBroadcast;
import com.yy.core.room.protocol.PeiUpdownInfo;
import com.yy.core.room.protocol.RoomBroadcastInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomProtocol;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.core.room.protocol.RoomUserRole;
import com.yy.core.room.protocol.SearchCloseRoomRsp;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.core.room.protocol.UpDownNew;
import com.yy.core.room.protocol.UserRoomInfo;
import com.yy.core.yyp.base.IEntClient;
import com.yy.core.yyp.base.IEntProtocol;
import com.yy.core.yyp.error.EntError;
import com.yy.core.yyp.error.EntTimeoutError;
import com.yy.mobile.sdkwrapper.yylive.YYLiveSdk;
import com.yy.mobile.util.asynctask.TaskScheduler;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.IChannelTextInterface;
import com.yymobile.core.CoreFactory;
import com.yymobile.core.ICoreManagerBase;
import com.yymobile.core.basechannel.IChannelLinkClient;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the IRoomV2Core implementation. getV2Instance fetches it from CoreFactory by that
 * interface and casts it back, so callers can reach public methods that the interface does not
 * declare, such as sendHeartBeat.
 */
@DartsRegister(dependent = IRoomV2Core.class)
public class RoomV2Core extends RoomCore implements IRoomV2Core {
    private boolean awardIconShown;
    private boolean micOpened;

    public RoomV2Core() {
        // Protocols are registered before anything can be sent, so that replies can be decoded
        // into the RoomProtocol types that onReceive casts to.
        RoomProtocol.registerProtocols();
        // With no timer armed, the cooldown starts out as over; startCooldown is what clears it.
        mCooldownOver = true;
    }

    private static RoomV2Core sV2Instance = null;

    /**
     * Set only from a MyChannelInfoRsp whose entity uid matches the logged-in user, and cleared on
     * logout.
     */
    private UserRoomInfo userRoomInfo;
    /**
     * Replaced wholesale by each RoomDetailInfoRsp. An UpDownBroadcast swaps only its
     * channelDetail. reset sets it to null, and every isX query treats null as not in the room.
     */
    private RoomDetailRspInfo roomDetailInfo;
    private boolean pendingFlag = false;
    /**
     * Set from the roleFlag of each room-detail reply and from up/down replies. Cleared to no on
     * logout and reset.
     */
    private RoomUserRole userRole = RoomUserRole.no; //用户角色
    private boolean busy = false; //用于存储用户接单状态
    /**
     * Updated from QueryNeedShowShutDialogRsp only when that reply carries an entity; reset clears
     * it.
     */
    private boolean needShowRemind = false; //是否需要显示下麦提醒

    /**
     * One main-thread handler carries both the heartbeat loop and the staggered deleteManagers
     * posts.
     */
    private Handler heartBeatHandler = new SafeHandler(Looper.getMainLooper());
    //每15秒发送一次房间心跳
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            long botUid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
            long mCurRoomId = getTopSid();
            getV2Instance().sendHeartBeat(botUid, mCurRoomId);
            // The runnable re-posts itself after 15,000 ms every time it runs, so the loop
            // continues until removeCallbacks. It also continues when sendHeartBeat drops a beat
            // because the uid or sid is not yet valid.
            heartBeatHandler.postDelayed(this, 15 * 1000);
            LogUtil.info(LOG_TAG, "heartBeatRunnable", new Object[0]);
        }
    };

    public static RoomV2Core getV2Instance() {
        return (RoomV2Core) CoreFactory.getCore(IRoomV2Core.class);
    }

    /**
     * 停止心跳,离开房间,并根据当前用户角色下主播位或取消等待
     */
    public void autoShutDown() {
        // Stopping the heartbeat first means no beat is sent after the leave request.
        heartBeatHandler.removeCallbacks(heartBeatRunnable);
        long uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        long sid = getTopSid();
        if (uid > 0) {
            sendLeaveRoom();
        }
        // Seated case. A receiver who owns the room leaves through receiverDownSeat. A receiver
        // who is a manager leaves through managerDownSeat. A receiver who is neither falls through
        // to the boss and peipei checks, and neither of those matches a receiver alone.
        if (isInSeat(uid)) {
            if (isSelfReceiver()) {
                if (isSelfOwner()) {
                    receiverDownSeat();
                    return;
                } else if (isManager(uid)) {
                    managerDownSeat();
                    return;
                }
            }

            if (isSelfBoss()) {
                sendUpDownReq(uid, sid, RoomUserType.Boss.mType, OperType.ShutDown.mType, AreaType.OnSeat.mLocation);
            } else if (isPeiPeiRoom()) {
                peipeiDownSeat();
            }
        } else {
            if (userRole == RoomUserRole.peiwanOnWait) {
                getV2Instance().peipeiCancelWait();
            } else if (userRole == RoomUserRole.bossOnWait) {
                getV2Instance().bossCancel(false);
            }
        }
    }

    /**
     * Only userType values 1, 2 and 3 are handled; any other value is ignored. Type 1 only
     * notifies. Types 2 and 3 also move userRole: a successful OpenUpOrder sets bossOnWait or
     * peiwanOnSeat, and ShutDown sets no whatever the result. Observers are notified whether or
     * not isSuccess holds, so they must check it themselves.
     */
    private void handleUpDownInfo(UpDownInfo upDownInfo) {
        switch (upDownInfo.userType) {
            case 1:
                if(upDownInfo.opeType == OperType.OpenUpOrder.mType){//开播
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onJiedaiOpenRoom(upDownInfo);
                } else if(upDownInfo.opeType == OperType.ShutDown.mType) {//关闭房间 （下主播麦位，房间标识为关闭）
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onJiedaiCloseRoom(upDownInfo);
                }
                break;
            case 2: //boss 操作
                if (upDownInfo.opeType == OperType.OpenUpOrder.mType) {//点单
                    if (upDownInfo.isSuccess()) {
                        userRole = RoomUserRole.bossOnWait;
                    }
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onBossDiandan(upDownInfo);
                } else if (upDownInfo.opeType == OperType.ShutDown.mType) {//下主播麦位或则取消点单
                    userRole = RoomUserRole.no;
                    // areaType 1 reports a step down from the seat. Any other value reports a
                    // cancelled wait.
                    if (upDownInfo.areaType == 1) { //下主播麦位
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onBossDownSeat(upDownInfo);
                    } else {//取消点单
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onBossCancelWait(upDownInfo);
                    }
                }
                break;
            case 3: //陪玩操作
                if (upDownInfo.opeType == OperType.OpenUpOrder.mType) { //接单
                    if (upDownInfo.isSuccess()) {
                        userRole = RoomUserRole.peiwanOnSeat;
                    }
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onPeipeiUpSeat(upDownInfo);
                } else if (upDownInfo.opeType == OperType.ShutDown.mType) {//下主播麦位或者取消接单
                    // For type 3, a ShutDown whose areaType is neither 1 nor 2 still clears the
                    // role but notifies nobody.
                    userRole = RoomUserRole.no;
                    if (upDownInfo.areaType == 1) { //下主播麦位
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onPeipeiDownSeat(upDownInfo);
                    } else if (upDownInfo.areaType == 2) {//取消接单
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onPeipeiCancelWait(upDownInfo);
                    }
                }
                break;
        }
    }

    /**
     * Copies ten fields one by one into a new entity. References such as the strings are shared,
     * not duplicated. A null argument yields an empty entity, never null. The seat-changed
     * notifications receive these copies rather than the cached objects.
     */
    public RoomUserEntity copyUserEntity(RoomUserEntity userEntity) {
        RoomUserEntity entity = new RoomUserEntity();
        if (userEntity != null) {
            entity.uid = userEntity.uid;
            entity.ageInt = userEntity.ageInt;
            entity.badgeLevel = userEntity.badgeLevel;
            entity.imgUrl = userEntity.imgUrl;
            entity.microphoneFlag = userEntity.microphoneFlag;
            entity.nick = userEntity.nick;
            entity.sex = userEntity.sex;
            entity.sexStr = userEntity.sexStr;
            entity.type = userEntity.type;
            entity.sign = userEntity.sign;
        }
        return entity;
    }

    /**
     * A null or empty list yields a new empty list. A null element becomes an empty entity through
     * copyUserEntity.
     */
    public List<RoomUserEntity> copyUserEntities(List<RoomUserEntity> userEntities) {
        List<RoomUserEntity> entities = new ArrayList<RoomUserEntity>();
        if (userEntities != null && userEntities.size() > 0) {
            for (RoomUserEntity entity : userEntities) {
                entities.add(copyUserEntity(entity));
            }
        }
        return entities;
    }

    /**
     * Asks IProfileCore for the receiver's profile only on a cache miss; the result arrives
     * through that core, not here. A null detail or a missing receiveDetail does nothing.
     */
    public void ensureProfileCached(RoomDetailRspInfo.RoomDetailRsp detail) {
        if (detail != null && detail.receiveDetail != null) {
            long receiveUid = detail.receiveDetail.uid;
            PeiwanProfileInfo profile = CoreFactory.getCore(IProfileCore.class).getPeiwanProfileCache().get(receiveUid);
            if (profile == null) {
                CoreFactory.getCore(IProfileCore.class).requestPeiwanProfile(receiveUid);
            }
        }
    }

    /**
     * 用户信息请求与回调
     */
    public void requestMyRoomInfo() {
        long uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        if (uid <= 0) {
            LogUtil.warn(LOG_TAG, "->requestMyRoomInfo userId=0");
            return;
        }

        RoomProtocol.MyChannelInfoReq req = new RoomProtocol.MyChannelInfoReq();
        // Reads the user id a second time instead of reusing the checked uid.
        req.uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        req.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
        req.pf = 2;
        sendEntRequest(req);
        LogUtil.info(LOG_TAG, "->requestMyRoomInfo uid=%d", req.uid);
    }

    /**
     * Sends the same request as requestMyRoomInfo for any user. onReceive routes the reply by uid:
     * when uid is the current user it lands in userRoomInfo and fires onGetMyRoomInfo instead of
     * onGetRoomInfoByUid.
     */
    public void requestRoomInfoByUid(long uid) {
        if (uid <= 0) {
            LogUtil.warn(LOG_TAG, "->requestRoomInfoByUid uid=0");
            return;
        }
        RoomProtocol.MyChannelInfoReq req = new RoomProtocol.MyChannelInfoReq();
        req.uid = uid;
        req.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
        req.pf = 2;
        sendEntRequest(req);
        LogUtil.info(LOG_TAG, "->requestRoomInfoByUid uid=%d", req.uid);
    }

    /**
     * 获取用户房间信息
     */
    @Override
    public UserRoomInfo getUserRoomInfo() {
        return userRoomInfo;
    }

    private String LOG_TAG = "RoomV2Core";
    /**
     * Non-null only while a one-minute cooldown timer is pending. mCooldownOver is false for that
     * same span.
     */
    private Disposable mCooldownDisposable;
    private boolean mCooldownOver;

    /**
     * 用户房间管理
     */
    @Override
    public void sendUpDownReq(long uid, long channelId, int userType, int opeType, int areaType) {
        // An invalid uid or channel drops the request with a warning only. No timeout or reply
        // follows, so callers waiting on one never hear back.
        if (uid <= 0 || channelId <= 0) {
            LogUtil.warn(LOG_TAG, "->upDownReq userId=%d,channelId=%d", uid, channelId);
            return;
        }

        RoomProtocol.UpDownReq req = new RoomProtocol.UpDownReq();
        req.uid = uid;
        req.channelId = channelId;
        req.userType = userType;
        req.opeType = opeType;
        req.areaType = areaType;
        req.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
        sendEntRequest(req);

        LogUtil.warn(LOG_TAG, "upDownReq =  uid " + uid + "   channelId = " + channelId + " ");
    }

    /**
     * Called from the heartbeat loop. The RoomHeartBeatRsp reply is only logged.
     */
    public void sendHeartBeat(long uid, long channelId) {
        if (uid <= 0 || channelId <= 0) {
            LogUtil.warn(LOG_TAG, "->heartBeatReq userId=%d,channelId=%d", uid, channelId);
            return;
        }

        RoomProtocol.RoomHeartBeatReq req = new RoomProtocol.RoomHeartBeatReq();
        req.channelId = channelId;
        req.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
        req.uid = uid;

        sendEntRequest(req);
    }

    /**
     * 陪玩上主播位或者陪玩和用户下主播位
     * 本方法既可以使主播位上的用户也可以使陪玩处理下麦下陪玩,如果陪玩下主播位只需要陪玩id和房间id
     * @param receiveUid 主播uid
     * @param channelId  房间id
     * @param userUid    操作用户id
     * @param opeType    操作类型  上主播位或者下主播位或者踢用户下主播位
     * @param userType   操作用户的用户类型
     * @param areaType   上下麦类型
     */
    @Override
    public void sendPeiUpDownReq(long receiveUid, long channelId, long userUid, int opeType, int userType, int areaType) {
        // In kickDownSeat, receiveUid is the current user and userUid is the user being removed.
        // The PeiUpDownRsp reply sets userRole in onReceive.
        if (receiveUid <= 0 || channelId <= 0 || userUid <= 0) {
            LogUtil.warn(LOG_TAG, "->peiUpDownReq receiveUid=%d,bossId=%d,channelId=%d", receiveUid, userUid, channelId);
            return;
        }

        RoomProtocol.PeiUpDownReq req = new RoomProtocol.PeiUpDownReq();
        req.receiveUid = receiveUid;
        req.channelId = channelId;
        req.userUid = userUid;
        req.opeType = opeType;
        req.userType = userType;
        req.areaType = areaType;
        req.pf = 2;
        req.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
        sendEntRequest(req);
    }

    @Override
    public void requestRoomDetailInfo(long channelId) {
        if (channelId <= 0) {
            LogUtil.warn(LOG_TAG, "->requestRoomDetailInfo channelId=%d", channelId);
            return;
        }

        RoomProtocol.RoomDetailInfoReq req = new RoomProtocol.RoomDetailInfoReq();
        req.channelId = channelId;
        req.uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        req.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
        sendEntRequest(req);
    }

    @Override
    public boolean isSelfReceiver() {
        return isReceiver(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
    }

    @Override
    public boolean isPeiPeiRoom() {
        // False until a room detail has arrived; after that, true only when ispp is 1.
        if (roomDetailInfo != null) {
            return roomDetailInfo.ispp == 1;
        }
        return false;
    }

    @Override
    public RoomDetailRspInfo getRoomDetailInfo() {
        return roomDetailInfo;
    }

    @Override
    public void requestChannelType(long channelId) {

        if (channelId <= 0) {
            LogUtil.warn(LOG_TAG, "->requestChannelType channelId=%d", channelId);
            return;
        }
        RoomProtocol.ChannelTypeReq req = new RoomProtocol.ChannelTypeReq();
        req.pf = 2;
        req.channelId = channelId;
        req.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();
        sendEntRequest(req);
    }

    @Override
    public void peipeiDownSeat() {
        sendUpDownReq(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(),
                RoomCore.getInstance().getTopSid(), RoomUserType.PeiPei.mType,
                OperType.ShutDown.mType, AreaType.OnSeat.mLocation);
    }

    @Override
    public void peipeiStartWait() {
        sendUpDownReq(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(),
                RoomCore.getInstance().getTopSid(), RoomUserType.PeiPei.mType,
                OperType.OpenUpOrder.mType, AreaType.OnWait.mLocation);
    }

    @Override
    public void peipeiCancelWait() {
        sendUpDownReq(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(),
                RoomCore.getInstance().getTopSid(), RoomUserType.PeiPei.mType,
                OperType.ShutDown.mType, AreaType.OnWait.mLocation);
    }

    @Override
    public void bossOrder(boolean on) {
        sendUpDownReq(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(),
                RoomCore.getInstance().getTopSid(), RoomUserType.Boss.mType,
                OperType.OpenUpOrder.mType, on ? AreaType.OnSeat.mLocation : AreaType.OnWait.mLocation);
    }

    @Override
    public void bossCancel(boolean on) {
        sendUpDownReq(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(),
                RoomCore.getInstance().getTopSid(), RoomUserType.Boss.mType,
                OperType.ShutDown.mType, on ? AreaType.OnSeat.mLocation : AreaType.OnWait.mLocation);
    }

    @Override
    public boolean isBossSeatEmpty() {
        // A missing detail, or a boss uid of 0 or below, both count as empty.
        return roomDetailInfo == null || roomDetailInfo.channelDetail == null || roomDetailInfo.channelDetail.bossDetail == null || roomDetailInfo.channelDetail.bossDetail.uid <= 0;
    }


    @Override
    public boolean isInSeat(long uid) {
        if (roomDetailInfo != null && roomDetailInfo.channelDetail != null && roomDetailInfo.channelDetail.receiveDetail != null) {
            if (roomDetailInfo.channelDetail.receiveDetail.uid == uid) return true;
        }
        if (roomDetailInfo != null && roomDetailInfo.channelDetail != null && roomDetailInfo.channelDetail.bossDetail != null) {
            if (roomDetailInfo.channelDetail.bossDetail.uid == uid) return true;
        }
        if (roomDetailInfo != null && roomDetailInfo.channelDetail != null && roomDetailInfo.channelDetail.ppList != null) {
            for (RoomUserEntity entity : roomDetailInfo.channelDetail.ppList) {
                if (entity.uid == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    public void startHeartBeat() {
        // Removing first keeps at most one heartbeat chain. The post runs the first beat at once
        // on the main thread, and later beats follow every 15 s.
        heartBeatHandler.removeCallbacks(heartBeatRunnable);
        heartBeatHandler.post(heartBeatRunnable);
    }

    @Override
    public void checkHeartBeat(RoomDetailRspInfo detailRspInfo) {
        heartBeatHandler.removeCallbacks(heartBeatRunnable);
        long uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        if (uid > 0) {
            if (isInSeat(uid) || userRole == RoomUserRole.bossOnWait || userRole == RoomUserRole.peiwanOnWait ||
                    isOwner(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()) ||
                    isManager(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())) {
                startHeartBeat();
            }
        }
    }

    /**
     * 陪玩导到正在直播界面的房间
     */
    public void sendPushPeiwan(String msg) {
        RoomProtocol.RoomPushPeiwanReq req = new RoomProtocol.RoomPushPeiwanReq();
        req.msg = msg;
        // seq_id is the current Unix time in seconds, cast to int.
        req.seq_id = (int) (System.currentTimeMillis() / 1000);

        sendEntRequest(req);
    }

    @Override
    public void kickDownSeat(long uid) {
        int type = RoomUserType.PeiPei.mType;
        if (isBoss(uid)) {
            type = RoomUserType.Boss.mType;
        } else if (isPeipeiOnSeat(uid)) {
            type = RoomUserType.PeiPei.mType;
        }
        sendPeiUpDownReq(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(),
                RoomCore.getInstance().getTopSid(), uid,
                OperType.ShutDown.mType, type, AreaType.OnSeat.mLocation);
    }

    @Override
    public boolean isPeipeiOnSeat(long uid) {
        if (roomDetailInfo != null && roomDetailInfo.channelDetail != null && roomDetailInfo.channelDetail.ppList != null) {
            for (RoomUserEntity entity : roomDetailInfo.channelDetail.ppList) {
                if (entity.uid == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isBoss(long uid) {
        return roomDetailInfo != null && roomDetailInfo.channelDetail != null && roomDetailInfo.channelDetail.bossDetail != null && roomDetailInfo.channelDetail.bossDetail.uid == uid;
    }

    public boolean isCooldownOver() {
        return mCooldownOver;
    }

    //一分钟冷却,结束后清除订阅
    public void startCooldown() {
        // While a timer is pending, repeated calls neither restart nor extend it. The minute is
        // counted from the first call.
        if (null == mCooldownDisposable) {
            mCooldownOver = false;
            mCooldownDisposable = Observable.timer(1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(@NonNull Long aLong) {
                    // Runs on the main thread after one minute. Disposing and nulling the field
                    // inside the callback lets the next startCooldown arm a new timer.
                    mCooldownOver = true;
                    mCooldownDisposable.dispose();
                    mCooldownDisposable = null;
                }
            });
        }
    }

    @Override
    public long getBossUid() {
        // Returns 0 when no detail or no boss is cached.
        return roomDetailInfo != null && roomDetailInfo.channelDetail != null && roomDetailInfo.channelDetail.bossDetail != null
                ? roomDetailInfo.channelDetail.bossDetail.uid : 0;
    }

    @Override
    public RoomUserRole getUserRole() {
        return userRole;
    }

    @Override
    public void setUserRole(RoomUserRole role) {
        userRole = role;
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onError (IEntProtocol proto, EntError error) {
        if (error instanceof EntTimeoutError) {
            if (RoomProtocol.MsgMaxType.baseMaxType.equals(proto.getMaxType())) {
                LogUtil.warn(LOG_TAG, "->超时请求 getMaxType =" + proto.getMaxType().longValue() + " getMinType=" + proto.getMinType().longValue());
                if (RoomProtocol.UpDownReq.sMinType.equals(proto.getMinType())) {
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onUpDownReqTimeout((RoomProtocol.UpDownReq) proto);
                } else if (RoomProtocol.PeiUpDownReq.sMinType.equals(proto.getMinType())) {
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onPeiUpDownReqTimeout();
                } else if (RoomProtocol.MyChannelInfoReq.sMinType.equals(proto.getMinType())) {
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetRoomInfoTimeout();
                } else if (RoomProtocol.QueryNeedShowShutDialogReq.sMinType.equals(proto.getMinType())) {
                    // A timed-out shut-dialog query is reported as no reminder needed, and
                    // needShowRemind is left unchanged.
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetNeedShowRemind(false);
                }
            }
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(IEntProtocol proto) {
        if (proto.getMaxType().equals(RoomProtocol.MsgMaxType.baseMaxType)) {
            if (proto.getMinType().equals(RoomProtocol.MyChannelInfoRsp.sMinType)) {
                RoomProtocol.MyChannelInfoRsp rsp = (RoomProtocol.MyChannelInfoRsp) proto;
                LogUtil.warn(LOG_TAG, "->onReceive MyChannelInfoRsp=" + rsp);
                if (rsp.entity != null) {
                    long botUid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
                    // Routing by uid lets one response type serve both requestMyRoomInfo and
                    // requestRoomInfoByUid.
                    if (rsp.entity.uid == botUid) {
                        userRoomInfo = rsp.entity;
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetMyRoomInfo(userRoomInfo);
                    } else {
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetRoomInfoByUid(rsp.entity);
                    }
                }
            } else if (proto.getMinType().equals(RoomProtocol.RoomDetailInfoRsp.sMinType)) {
                RoomProtocol.RoomDetailInfoRsp rsp = (RoomProtocol.RoomDetailInfoRsp) proto;
                LogUtil.warn(LOG_TAG, "->onReceive RoomDetailInfoRsp rsp" + rsp);
                if (!EmptyCheckUtil.isEmpty(rsp.json)) {
                    // The cache is replaced before the null check, so a reply without
                    // channelDetail still replaces the previous detail, while the notifications
                    // below are skipped.
                    roomDetailInfo = rsp.entity;
                    if (roomDetailInfo != null && roomDetailInfo.channelDetail != null) {
                        // The role must be set before checkHeartBeat, which reads userRole to
                        // decide whether the loop keeps running.
                        userRole = roomDetailInfo.channelDetail.roleFlag;
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetRoomDetailInfo(roomDetailInfo);
                        checkHeartBeat(roomDetailInfo);
                        ensureProfileCached(roomDetailInfo.channelDetail);
                        // Listeners receive copies, so anything they change does not reach the
                        // cached detail.
                        ICoreManagerBase.notifyClients(IChannelLinkClient.class, "onChannelSeatChanged", roomDetailInfo.channelDetail.isClose, copyUserEntity(roomDetailInfo.channelDetail.bossDetail), copyUserEntities(roomDetailInfo.channelDetail.ppList), copyUserEntity(roomDetailInfo.channelDetail.receiveDetail));
                    }
                }
            }
            else if (proto.getMinType().equals(RoomProtocol.UpDownRsp.sMinType)) {
                RoomProtocol.UpDownRsp rsp = (RoomProtocol.UpDownRsp) proto;
                LogUtil.warn(LOG_TAG, "->onReceive UpDownRsp " + rsp);
                if (!EmptyCheckUtil.isEmpty(rsp.json)) {
                    UpDownInfo upDownInfo = rsp.entity;
                    if (upDownInfo != null) {
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetUpDownInfo(upDownInfo);
                        handleUpDownInfo(upDownInfo);
                    }
                }
            }
            else if (proto.getMinType().equals(RoomProtocol.UpDownBroadcast.sMinType)) {
                RoomProtocol.UpDownBroadcast rsp = (RoomProtocol.UpDownBroadcast) proto;
                LogUtil.warn(LOG_TAG, "->onReceive UpDownBroadcast rsp=" + rsp);
                if (!EmptyCheckUtil.isEmpty(rsp.json)) {
                    RoomDetailRspInfo detail = rsp.entity;
                    if (detail != null && detail.channelDetail != null) {
                        // The broadcast updates only an existing cache. Before the first detail
                        // reply, or after reset, roomDetailInfo stays null, but observers still
                        // get onRoomDetailInfoBroadcast. userRole is not updated from a broadcast.
                        if (roomDetailInfo != null) {
                            roomDetailInfo.channelDetail = detail.channelDetail;
                            if (roomDetailInfo.channelDetail != null) {
                                ICoreManagerBase.notifyClients(IChannelLinkClient.class, "onChannelSeatChanged", detail.channelDetail.isClose, copyUserEntity(detail.channelDetail.bossDetail), copyUserEntities(detail.channelDetail.ppList), copyUserEntity(detail.channelDetail.receiveDetail));
                                checkHeartBeat(roomDetailInfo);
                            }
                        }
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onRoomDetailInfoBroadcast(detail);
                        ensureProfileCached(detail.channelDetail);
                    }
                }

            }
            else if (proto.getMinType().equals(RoomProtocol.PeiUpDownRsp.sMinType)) {
                RoomProtocol.PeiUpDownRsp rsp = (RoomProtocol.PeiUpDownRsp) proto;
                LogUtil.warn(LOG_TAG, "->onReceive PeiUpDownRsp " + rsp);
                if (!EmptyCheckUtil.isEmpty(rsp.json)) {
                    PeiUpdownInfo upDownInfo = rsp.entity;
                    if (upDownInfo != null) {
                        // The role changes on the operation type alone, with no success check. A
                        // ShutDown also fires onDownSeatByJiedai after the general
                        // getPeiUpDownInfo.
                        if (upDownInfo.opeType == OperType.OpenUpOrder.mType) { //上主播位
                            userRole = RoomUserRole.bossOnSeat;
                        } else if (upDownInfo.opeType == OperType.ShutDown.mType) { //下主播位
                            userRole = RoomUserRole.no;
                        }
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).getPeiUpDownInfo(upDownInfo);
                        if (upDownInfo.opeType == OperType.ShutDown.mType) { //下主播位
                            NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onDownSeatByJiedai(upDownInfo);
                        }
                    }
                }
            }
            else if (proto.getMinType().equals(RoomProtocol.RoomMsgBroadcastRsp.sMinType)) {
                RoomProtocol.RoomMsgBroadcastRsp rsp = (RoomProtocol.RoomMsgBroadcastRsp) proto;
                LogUtil.warn(LOG_TAG, "->onReceive RoomMsgBroadcastRsp " + rsp);
                if (!EmptyCheckUtil.isEmpty(rsp.json)) {
                    RoomBroadcastInfo broadcastInfo = rsp.entity;
                    if (broadcastInfo != null) {

                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).getRoomBroadcastInfo(broadcastInfo);
                    }
                }
            }
            else if (proto.getMinType().equals(RoomProtocol.RoomPushPeiwanRsp.sMinType)) {
                RoomProtocol.RoomPushPeiwanRsp rsp = (RoomProtocol.RoomPushPeiwanRsp) proto;
                LogUtil.warn(LOG_TAG, "->onReceive RoomPushPeiwanRsp=" + rsp);
                if (!EmptyCheckUtil.isEmpty(rsp.json)) {
                    try {
                        JSONObject obj = new JSONObject(rsp.json);
                        // A missing result field reads as -1. If the json fails to parse, the
                        // error is logged and no notification is sent.
                        int result = obj.optInt("result", -1);
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onPushRoomPeipei(result);
                    } catch (JSONException e) {
                        LogUtil.error(this, e);

                    }
                }
            }
            else if (proto.getMinType().equals(RoomProtocol.ChannelTypeRsp.sMinType)) {
                RoomProtocol.ChannelTypeRsp rsp = (RoomProtocol.ChannelTypeRsp) proto;
                LogUtil.warn(LOG_TAG, "->onReceive ChannelTypeRsp=" + rsp);
                if (!EmptyCheckUtil.isEmpty(rsp.json)) {
                    ChannelTypeRspInfo info = rsp.entity;
                    if (info != null) {
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetChannelType(info);
                    }
                }
            } else if (proto.getMinType().equals(RoomProtocol.RoomHeartBeatRsp.sMinType)) {
                RoomProtocol.RoomHeartBeatRsp rsp = (RoomProtocol.RoomHeartBeatRsp) proto;
                LogUtil.warn(LOG_TAG, "->onReceive RoomHeartBeatRsp=" + rsp);
            }
            else if (proto.getMinType().equals(RoomProtocol.PeiUserCancelWaitBroadcast.sMinType)) {
                RoomProtocol.PeiUserCancelWaitBroadcast rsp = (RoomProtocol.PeiUserCancelWaitBroadcast) proto;
                LogUtil.warn(LOG_TAG, "->onReceive PeiUserCancelWaitBroadcast=" + rsp);
                NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onCancelBroadcast(rsp.entity);
            }
            else if (proto.getMinType().equals(RoomProtocol.SetManagerBroadcastToAll.sMinType)) {
                RoomProtocol.SetManagerBroadcastToAll rsp = (RoomProtocol.SetManagerBroadcastToAll) proto;
                LogUtil.warn(LOG_TAG, "->onReceive SetManagerBroadcastToAll=" + rsp);
                NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onSetManagerAllBroadcast(rsp.entity);
            }
            else if (proto.getMinType().equals(RoomProtocol.SetManagerBroadcastToSingle.sMinType)) {
                RoomProtocol.SetManagerBroadcastToSingle rsp = (RoomProtocol.SetManagerBroadcastToSingle) proto;
                LogUtil.warn(LOG_TAG, "->onReceive SetManagerBroadcastToSingle=" + rsp);
                NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onSetManagerSingleBroadcast(rsp.entity);
            }
            else if (proto.getMinType().equals(RoomProtocol.QueryNeedShowShutDialogRsp.sMinType)) {
                RoomProtocol.QueryNeedShowShutDialogRsp rsp = (RoomProtocol.QueryNeedShowShutDialogRsp) proto;
                LogUtil.warn(LOG_TAG, "->onReceive QueryNeedShowShutDialogRsp=" + rsp);
                if (rsp.entity != null) {
                    // The stored flag changes only when an entity is present. A reply with a null
                    // entity reports false but keeps the previous value.
                    needShowRemind = rsp.entity.needTip;
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetNeedShowRemind(needShowRemind);
                } else {
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetNeedShowRemind(false);
                }
            } else if (proto.getMinType().equals(RoomProtocol.UpDownNewRsp.sMinType)) {
                RoomProtocol.UpDownNewRsp rsp = (RoomProtocol.UpDownNewRsp) proto;
                LogUtil.warn(LOG_TAG, "->onReceive RoomProtocol.UpDownNewRsp=" + rsp);
                NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onUpDownNew(rsp.entity);
            } else if (proto.getMinType().equals(RoomProtocol.UserLeaveRoomRsp.sMinType)) {
                RoomProtocol.UserLeaveRoomRsp rsp = (RoomProtocol.UserLeaveRoomRsp) proto;
                LogUtil.warn(LOG_TAG, "->onReceive RoomProtocol.UserLeaveRsp=" + rsp);
            }
        }
    }

    /**
     * 陪玩APP登出
     */
    @Override
    @CoreEvent(clientClass = IAuthNotify.class)
    public void onLogout() {
        // The parent's logout handling runs first. roomDetailInfo is not cleared here; reset does
        // that.
        super.onLogout();
        userRoomInfo = null;
        // Cancelling a pending cooldown also marks it over, so a new login starts with none.
        if (null != mCooldownDisposable) {
            mCooldownDisposable.dispose();
            mCooldownDisposable = null;
            mCooldownOver = true;
        }
        this.userRole = RoomUserRole.no;
    }

    /**
     * 收到陪玩登入回调时刷新房间信息
     */
    @Override
    @CoreEvent(clientClass = IAuthNotify.class)
    public void onLoginSucceed(long uid) {
        LogUtil.info(LOG_TAG, "->onLoginSucceed ");
        // requestMyRoomInfo's uid guard means it sends only if AuthCoreApi already reports the new
        // user id at this point.
        super.onLoginSucceed(uid);
        requestMyRoomInfo();
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public boolean isReceiver(long uid) {
        return roomDetailInfo != null && roomDetailInfo.channelDetail != null && roomDetailInfo.channelDetail.receiveDetail != null && roomDetailInfo.channelDetail.receiveDetail.uid == uid;
    }

    @Override
    public List<Long> getManagerList() {
        // Returns a fresh list each call, or an empty one when nothing is cached. Callers can
        // change it without touching the cache.
        List<Long> managerList = new ArrayList<>();
        if ((roomDetailInfo != null && null != roomDetailInfo.channelDetail && null != roomDetailInfo.channelDetail.managerList)) {
            managerList.addAll(roomDetailInfo.channelDetail.managerList);
        }
        return managerList;
    }


    @Override
    public boolean isManager(long uid) {
        List<Long> managerList = getManagerList();
        // An empty or unknown manager list gives false for every uid.
        if (managerList.size() > 0) {
            for (long managerUid : managerList) {
                if (managerUid == uid) return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /** Asks for the page [offset, offset + pageSize) of the channel's online users (onUpdateOnlineUserIdList). */
    @Override
    public void queryOnlineUsers(int offset, int pageSize, String subSid, String topSid) {
        // The SDK takes topSid first, while this method's parameters list subSid first. Both
        // strings must parse as a long, or NumberFormatException propagates to the caller.
        YYLiveSdk.Holder.getInstance().requestChannelOnlineUserPage(Long.parseLong(topSid), Long.parseLong(subSid), offset, pageSize);
    }

    /** The seat screen keeps the detail it last showed (a reply or a broadcast) as the room's. */
    @Override
    public void setRoomDetailInfo(RoomDetailRspInfo roomDetailInfo) {
        this.roomDetailInfo = roomDetailInfo;
    }

    /** The bottom bar shows the reward (gift) icon; the overlay's tip moves aside for it. */
    @Override
    public void setAwardIconShown(boolean shown) {
        awardIconShown = shown;
    }

    @Override
    public boolean isAwardIconShown() {
        return awardIconShown;
    }

    /** The mic state the user last chose in this room; a seated user's mic opens again with it. */
    @Override
    public void setMicOpened(boolean opened) {
        micOpened = opened;
    }

    @Override
    public boolean isMicOpened() {
        return micOpened;
    }

    /** The user is the room's owner or one of its managers. */
    @Override
    public boolean isRoomManager() {
        // The owner counts even when absent from managerList.
        return isSelfOwner() || isManager(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
    }

    /** The user is the room's only manager. */
    @Override
    public boolean isLastAdmin() {
        List<Long> managerList = getManagerList();
        // True only when the list has exactly one entry and it is the current user. With [A] and
        // user A it returns true; with [A, B] it returns false.
        return managerList.size() == 1 && isManager(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
    }

    @Override
    public boolean isSelfOwner() {
        long uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        return roomDetailInfo != null && roomDetailInfo.channelDetail != null && roomDetailInfo.channelDetail.ownerUid == uid;
    }

    @Override
    public boolean isOwner(long uid) {
        // False whenever no detail is cached, even for uid 0.
        return roomDetailInfo != null && roomDetailInfo.channelDetail != null && roomDetailInfo.channelDetail.ownerUid == uid;
    }

    @Override
    public void updateManagerList(List<Long> managers) {
        // A null list, or no cached detail, leaves the cache untouched. Otherwise the given list
        // object itself becomes managerList, and getManagerList copies it on each read.
        if (managers != null && null != roomDetailInfo && null != roomDetailInfo.channelDetail) {
            roomDetailInfo.channelDetail.managerList = managers;
        }
    }

    @Override
    public void queryNeedShowShutDialog() {
        // The reply sets needShowRemind in onReceive; a timeout reports false through onError.
        RoomProtocol.QueryNeedShowShutDialogReq req = new RoomProtocol.QueryNeedShowShutDialogReq();
        req.channelId = getTopSid();
        req.uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();

        sendEntRequest(req);
    }

    @Override
    public boolean isNeedShowRemind() {
        return needShowRemind;
    }

    @Override
    public void receiverUpSeat() {
        // The receiver and manager seat methods build the same UpDownNewReq. receiver* send
        // userType 1 and manager* send userType 2; the Up methods send opType 1 and the Down
        // methods send opType 2. Replies arrive as onUpDownNew.
        RoomProtocol.UpDownNewReq req = new RoomProtocol.UpDownNewReq();
        req.channelId = getTopSid();
        req.uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        req.opType = 1;
        req.userType = 1;

        sendEntRequest(req);
    }

    @Override
    public void receiverDownSeat() {
        RoomProtocol.UpDownNewReq req = new RoomProtocol.UpDownNewReq();
        req.channelId = getTopSid();
        req.uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        req.opType = 2;
        req.userType = 1;

        sendEntRequest(req);
    }

    @Override
    public void managerUpSeat() {
        RoomProtocol.UpDownNewReq req = new RoomProtocol.UpDownNewReq();
        req.channelId = getTopSid();
        req.opType = 1;
        req.userType = 2;
        req.uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();

        sendEntRequest(req);
    }

    @Override
    public void managerDownSeat() {
        RoomProtocol.UpDownNewReq req = new RoomProtocol.UpDownNewReq();
        req.channelId = getTopSid();
        req.opType = 2;
        req.userType = 2;
        req.uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();

        sendEntRequest(req);
    }

    @Override
    public void forceShutRoom() {
        getV2Instance().sendUpDownReq(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(), getTopSid(),
                RoomUserType.Receive.mType, OperType.ForceShutRoom.mType, AreaType.OnSeat.mLocation);
    }

    @Override
    public void setInfoCardShowing(boolean showing) {
        // Only stored here.
        infoCardShowing = showing;
    }

    @Override
    public long getOwnerUid() {
        return roomDetailInfo != null && roomDetailInfo.channelDetail != null ? roomDetailInfo.channelDetail.ownerUid : 0;
    }

    @Override
    public boolean isInWait() {
        // True when anyone is waiting in the room (waitNum > 0), not specifically the current
        // user; isInMicQueue covers the user.
        return roomDetailInfo != null && roomDetailInfo.channelDetail != null && roomDetailInfo.channelDetail.waitNum > 0;
    }

    public boolean isGovChannel() {
        if (roomDetailInfo != null && roomDetailInfo.channelDetail != null) {
            // Only the value 1 counts; anything else, or no detail, gives false.
            if (roomDetailInfo.channelDetail.isGovChannel == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    @CoreEvent(clientClass = IChannelNotify.class, threadMode = ThreadMode.UI)
    public void onReceiveChannelText(IChannelTextInterface info) {
        channelText = info;
    }

    @Override
    public void setManagers(final List<Long> managerUids) {
        // The setManager calls go out 1 s apart. The sid is captured at scheduling time.
        if (managerUids != null && managerUids.size() > 0) {
            // Three uids are sent at 0, 1000 and 2000 ms. The sid goes in as both the first and
            // second argument, and 25 is passed through unchanged.
            for (int i = 0; i < managerUids.size(); i++) {
                final long sid = RoomCore.getInstance().getTopSid();
                final Long targetUid = managerUids.get(i);
                TaskScheduler.getInstance().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setManager(sid, sid, targetUid, 25);
                    }
                }, i * 1000);
            }
        }
    }

    /**
     * Three uids are sent at 0, 200 and 400 ms. The sid goes in as both arguments, and 200 is
     * passed through unchanged.
     */
    public void deleteManagers(List<Long> uids) {
        if (uids != null && uids.size() > 0) {
            // Same pattern on the main-thread handler, 200 ms apart. Because this handler is
            // the heartbeat handler, its removeCallbacks on the heartbeat runnable do not cancel
            // these posts.
            for (int i = 0; i < uids.size(); i++) {
                final long sid = RoomCore.getInstance().getTopSid();
                final Long targetUid = uids.get(i);
                heartBeatHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteManager(sid, sid, targetUid, 200);
                    }
                }, i * 200);
            }
        }
    }

    /**
     * Searches the receiver seat, then ppList; the boss seat is not searched. Returns null when
     * the uid is not found or no detail is cached. A match returns its nick, which may itself be
     * null.
     */
    public String getNickByUid(long uid) {
        if (null != roomDetailInfo && roomDetailInfo.channelDetail != null) {
            RoomDetailRspInfo.RoomDetailRsp detailRsp = roomDetailInfo.channelDetail;
            String nick = "";
            if (detailRsp.receiveDetail != null && detailRsp.receiveDetail.uid == uid) {
                nick = detailRsp.receiveDetail.nick;
                return nick;
            } else if (detailRsp.ppList != null && detailRsp.ppList.size() > 0) {
                for (int i = 0; i < detailRsp.ppList.size(); i++) {
                    RoomUserEntity entity = detailRsp.ppList.get(i);
                    if (entity != null) {
                        if (uid == entity.uid) {
                            nick = entity.nick;
                            return nick;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The UserLeaveRoomRsp reply is only logged in onReceive. autoShutDown sends this only when
     * the user id is above 0.
     */
    public void sendLeaveRoom() {
        RoomProtocol.UserLeaveRoomReq req = new RoomProtocol.UserLeaveRoomReq();
        req.channelId = getTopSid();
        req.uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        req.version = VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName();

        sendEntRequest(req);
    }

    @Override
    public boolean isSelfBoss() {
        // False when no detail or no boss is cached.
        return roomDetailInfo != null && roomDetailInfo.channelDetail != null &&
                roomDetailInfo.channelDetail.bossDetail != null &&
                roomDetailInfo.channelDetail.bossDetail.uid == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
    }

    @Override
    public boolean isSelfPeipei() {
        // Matches the current user against ppList only.
        long uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        if (roomDetailInfo != null && roomDetailInfo.channelDetail != null && roomDetailInfo.channelDetail.ppList != null) {
            for (RoomUserEntity entity : roomDetailInfo.channelDetail.ppList) {
                if (entity.uid == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops the heartbeat, steps down from seat or queue (autoShutDown) and forgets the room, when
     * the channel is left.
     */
    @Override
    public void reset() {
        // autoShutDown reads roomDetailInfo and userRole, so it must run before they are cleared
        // below.
        autoShutDown();
        roomDetailInfo = null;
        userRole = RoomUserRole.no;
        needShowRemind = false;
    }

    /** The chat cache is cleared on leaving, so the line is shown once per entry. */
    @Override
    public boolean isEnterNotified() {
        // Returns true when any cached chat message has type 117.
        for (ChannelMessage message : getChatCacheList()) {
            if (message.type == 117) {
                return true;
            }
        }
        return false;
    }

    /** The queue is known for the user only, through the role the last up/down reply gave. */
    @Override
    public boolean isInMicQueue(long uid) {
        // Any uid other than the current user's gives false. For the user, the answer comes from
        // userRole, not from roomDetailInfo.
        return uid == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()
                && (userRole == RoomUserRole.peiwanOnWait || userRole == RoomUserRole.bossOnWait);
    }

    @Override
    public boolean isPeipeiSeatFull() {
        // Full means ppList holds exactly 8 entries.
        return roomDetailInfo != null && roomDetailInfo.channelDetail != null && roomDetailInfo.channelDetail.ppList != null && roomDetailInfo.channelDetail.ppList.size() == 8;
    }

    /**
     * Set by onReceiveChannelText and left package-visible.
     */
    IChannelTextInterface channelText;
    private boolean infoCardShowing;

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onSetManagerAllBroadcast(ManagerOperationAllBroadcast broadcast){
        LogUtil.warn("RoomCore", "onSetManagerAllBroadcast");
        if (broadcast!=null) {
            if (!TextUtils.isEmpty(broadcast.msg)) { //全频道
                ChannelMessage msg = new ChannelMessage();
                msg.text = broadcast.msg;
                msg.type = 109;
                appendChannelMessage(msg);
                ICoreManagerBase.notifyClients(IChannelLinkClient.class,
                        "onManagerListChanged", broadcast.channelId, broadcast.msg, broadcast.managerList);
            }
            // Keeps the cache in step with the broadcast, so isManager and isRoomManager reflect
            // the change before the next room-detail reply.
            if (broadcast.managerList != null) {//更新mManager list
                getV2Instance().updateManagerList(broadcast.managerList);
            }
        }

    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onSetManagerSingleBroadcast(ManagerOperationSingleBroadcast broadcast) {
        LogUtil.warn("RoomCore", "onSetManagerSingleBroadcast");
        // Acts only when the broadcast names the current user and carries text. It shows a long
        // toast, and a user who holds the receiver seat then steps down through receiverDownSeat.
        if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() == broadcast.uid) {
            if (!TextUtils.isEmpty(broadcast.msg)) {
                Toast.makeText(ContextHolder.getInstance().getContext(), broadcast.msg, Toast.LENGTH_LONG).show();
                //需要下房间主播位
                if (isReceiver(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())) {
                    receiverDownSeat();
                }
            }
        }
    }


}

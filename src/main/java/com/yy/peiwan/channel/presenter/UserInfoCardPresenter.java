/*
 * Backs a user info card shown inside a voice room: it holds the target uid and room version, and
 * shows the target's profile, follow state and action buttons. loadUserInfo shows cached data at
 * once and requests fresh data; the @CoreEvent handlers onPersonInfoRes and onBatchPeiInfoRes then
 * redraw sex, age and buttons when replies for this uid arrive. Button visibility depends on room
 * version, login, whether the target is the current user, admin rights and the current profile's
 * userType bits. Actions go either to the room cores directly or through SmartFlyper network calls
 * that are bound to the presenter lifecycle and observed on the main thread. setTargetUser must
 * run before loadUserInfo, because most methods read the uid and roomVersion fields.
 */
package com.yy.peiwan.channel.presenter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.util.PriceUtls;
import com.yy.core.beardb.bean.Im1v1MsgInfo;
import com.yy.core.care.CareManager;
import com.yy.core.care.ICareService;
import com.yy.core.care.bean.CareResultEntity;
import com.yy.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.yy.core.hiido.HiidoStatisticCore;
import com.yy.core.im.core.IIm1v1Core;
import com.yy.core.im.core.IImTipsCore;
import com.yy.core.media.channel.IMediaCore;
import com.yy.core.profile.IProfileClient;
import com.yy.core.profile.IProfileCore;
import com.yy.core.profile.bean.BatchPeiwanInfo;
import com.yy.core.profile.bean.PeiwanInfo;
import com.yy.core.profile.bean.PeiwanProfileInfo;
import com.yy.core.profile.bean.SkillInfo;
import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IBossRoomCoreExt;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.protocol.BaseEntity;
import com.yy.core.room.protocol.IRoomService;
import com.yy.core.room.protocol.SetChannelManagerReq;
import com.yy.core.room.protocol.SetChannelManagerRsp;
import com.yy.core.yyp.error.EntTimeoutError;
import com.yy.core.yyp.smart.SmartFlyper;
import com.yy.core.yyp.smart.SmartObserverResult;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.toast.CommonToast;
import com.yy.peiwan.channel.MenuType;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.IUserInfoCard;
import com.yy.peiwan.util.UserUtils;
import com.yymobile.core.CoreFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fields are written only by the caller, by main-thread observers and by UI-mode core events.
 * peiwanInfo and isFollowing therefore change only on the UI thread along those paths.
 */
public class UserInfoCardPresenter extends BasePresenter<IUserInfoCard> {
    /**
     * The card's target user. When it is 0, loadUserInfo stops after the cache lookup and info
     * request, so no buttons or follow state are computed.
     */
    private long uid;
    /**
     * Compared with IRoomCore.VersionType mType values to choose between channel-room and
     * boss-room logic. A value matching none of those versions leaves refreshActionButtons doing
     * nothing.
     */
    private long roomVersion;
    /**
     * Last known follow state. checkCareStatus and successful toggleFollow replies write it, and
     * toggleFollow reads it to choose addCare or cancelCare. Because it starts false, a toggle
     * made before checkCareStatus answers sends addCare.
     */
    private boolean isFollowing = false;
    /**
     * Null until the profile cache or a batch reply supplies it. updateUserInfoUI and
     * buildUserInfoData use it as a fallback for age, sex, nickname and avatar.
     */
    private PeiwanInfo peiwanInfo;


    /**
     * Only stores the values and does not touch the view. Call loadUserInfo afterwards to fill the
     * card.
     */
    public void setTargetUser(long uid, long roomVersion){
        this.uid = uid;
        this.roomVersion = roomVersion;
    }

    /**
     * Navigates to the target's person page, reports a statistics event keyed by the current
     * user's id, and then closes the card.
     */
    public void openUserProfile(FragmentActivity activity) {
        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navigateToPersonPage(activity, uid);

        HiidoStatisticCore.getInstance().reportEvent(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(), "0302", "0004");
        getView().dismissCard();
    }

    /**
     * Each flag drives exactly one view call and all six are set on every call, so a call fully
     * replaces the previous visibility of these buttons.
     */
    public void updateButtonStates(boolean showSeat,boolean showHomePage,boolean showChat,boolean showFollow,boolean showManage,
                                   boolean showReward) {
        getView().showSeatButton(showSeat);
        getView().showHomePageButton(showHomePage);
        getView().showChatButton(showChat);
        getView().showFollowButton(showFollow);
        getView().showManageButton(showManage);
        getView().showRewardButton(showReward);
    }

    /**
     * Owner or manager of the current room according to IRoomV2Core. Callers in this class pass
     * the current user's id, not the card's target.
     */
    public boolean isRoomAdmin(long uid){
        return CoreFactory.getCore(IRoomV2Core.class).isOwner(uid) || CoreFactory.getCore(IRoomV2Core.class).isManager(uid);
    }

    /**
     * Grants or revokes manager rights for one user: the callback treats opType 1 as grant and any
     * other value as revoke. The request goes out as JSON for the current top channel, and the uid
     * list always holds just this one uid.
     */
    public void setChannelManager(long uid, int opType) {

        List<Long> uids = new ArrayList<>();
        uids.add(uid);

        // A muted user first has the mute lifted, and the disable list is requested again for the
        // current top and sub channel, before the manager request is sent.
        if(CoreFactory.getCore(IRoomV2Core.class).getDisableVoiceList().contains(uid)){
            CoreFactory.getCore(IRoomV2Core.class).disableVoice(uid,false);
            CoreFactory.getCore(IRoomV2Core.class).requestChannelDisableInfo(CoreFactory.getCore(IRoomV2Core.class).getTopSid(),CoreFactory.getCore(IRoomV2Core.class).getSubSid());
        }

        SetChannelManagerReq req = new SetChannelManagerReq();
        req.channelId = CoreFactory.getCore(IRoomV2Core.class).getTopSid();
        req.opType = opType;
        req.pf = 2;
        // Reads the app version name through the view's context, so a view must be attached when
        // this runs.
        req.version = VersionHelper.getLocalVer(view.getContext()).getVersionName();
        req.uids = uids;

        // compose(bindToLifecycle()) ties the subscription to the presenter's lifecycle, and
        // observeOn moves the callbacks to the main thread where the view calls below run.
        SmartFlyper.getInstance()
                .create(IRoomService.class)
                .setChannelManager(JsonParser.toJson(req))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmartObserverResult<SetChannelManagerRsp>() {
                    // Only a non-null response with result 0 counts as success. Any other response
                    // shows the failure toast and leaves the card open.
                    public void onSetChannelManagerResult(@io.reactivex.annotations.Nullable SetChannelManagerRsp setChannelManagerRsp) {

                        if(setChannelManagerRsp != null){
                            LogUtil.info("UserInfoCardPresenter","DEV  setChannelManagerRsp.result:" + setChannelManagerRsp.result);
                        }


                        if(setChannelManagerRsp != null && setChannelManagerRsp.result == 0){
                            long channelId = CoreFactory.getCore(IRoomV2Core.class).getTopSid();

                            // Each uid the server returns updates the local manager list, with
                            // channelId passed as both the top and the sub id. An empty or null
                            // list skips this step but still reports success and closes the card.
                            if(setChannelManagerRsp.uids != null && setChannelManagerRsp.uids.size() > 0){
                                for(Long uid : setChannelManagerRsp.uids){
                                    // opType here is the outer method's argument, captured by the
                                    // anonymous observer.
                                    if(opType == 1){
                                        CoreFactory.getCore(IRoomV2Core.class).setManager(channelId,channelId,uid,25);
                                    } else {
                                        CoreFactory.getCore(IRoomV2Core.class).deleteManager(channelId,channelId,uid,200);
                                    }
                                }
                            }

                            CommonToast.show("设置成功");
                            getView().dismissCard();

                        } else {
                            CommonToast.show("设置失败");
                        }

                    }

                    // The response is handed on to the result handler; the same pattern is used by
                    // every subscriber in this class.
                    public void onNext(@Nullable SetChannelManagerRsp setChannelManagerRsp) {
                        onSetChannelManagerResult(setChannelManagerRsp);
                    }
                });

    }

    /**
     * Sex and age start empty. A profile-cache entry for uid supplies the sex, and its age when
     * above 0. If peiwanInfo is loaded and the current profile's age is -1, the age is taken from
     * the first four characters of peiwanInfo.birthday as a birth year; sex comes from peiwanInfo
     * only if it is still empty. Example: the cache holds an age of 0, the current profile's age
     * is -1 and birthday is "1995-03-01", so the age becomes UserUtils.getAgeByBirthYear(1995).
     */
    private void updateUserInfoUI(){
            LogUtil.info("UserInfoCardPresenter", "RoomInfo" + CoreFactory.getCore(IRoomV2Core.class).getRoomDetailInfo());
            String sex = "";
            String age = "";
            if (CoreFactory.getCore(IProfileCore.class) != null && CoreFactory.getCore(IProfileCore.class).getPeiwanProfileCache() != null) {
                Map<Long, PeiwanProfileInfo> profileCache = CoreFactory.getCore(IProfileCore.class).getPeiwanProfileCache();
                LogUtil.info("UserInfoCardPresenter", "updateUI  profileCache = " + profileCache + "   uid = " + uid);
                if (profileCache.get(uid) != null) {
                    LogUtil.info("UserInfoCardPresenter", "updateUI  profileCache = " + profileCache.get(uid));
                    sex = profileCache.get(uid).sex;
                    if (profileCache.get(uid).getAge() > 0) {
                        age = profileCache.get(uid).getAge() + "";
                    }
                }
            }

            if (peiwanInfo != null) {
                if (CoreFactory.getCore(IProfileCore.class).getCurrentProfile().getAge() == -1 && !TextUtils.isEmpty(peiwanInfo.birthday) && peiwanInfo.birthday.length() >= 4) {
                    // Integer.valueOf throws if those four characters are not digits. The length
                    // check only guards substring.
                    age = UserUtils.getAgeByBirthYear(Integer.valueOf(peiwanInfo.birthday.substring(0, 4)));
                }
                if (StringUtil.isNullOrEmpty(sex)) {
                    sex = peiwanInfo.sex;
                }
            }
            // The sex and age are shown first, and onUserInfoUpdated is called after them.
            getView().showSexAndAge(sex, age);
            getView().onUserInfoUpdated();
    }

    /**
     * Runs only for logged-in users, and in no other case. Channel rooms (new or old version)
     * delegate to updateActionButtons, which sets all six buttons. Boss rooms only switch buttons
     * on, never off, so any visibility set earlier stays as it was.
     */
    public void refreshActionButtons() {
        if (roomVersion == IRoomCore.VersionType.Version_New.mType || roomVersion == IRoomCore.VersionType.Version_Old.mType) {
            //频道角色
            if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
                updateActionButtons(uid);
            }
        } else if (roomVersion == IRoomCore.VersionType.Version_Boss_Wait.mType) {
            //老板角色
            if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
                // For another user, the home page button is always shown. Seat and manage buttons
                // are shown when the current user is in the boss room; otherwise only the seat
                // button is shown, and only if the current user holds the boss seat and
                // canManage(uid) is true.
                boolean isMe =  CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() == uid;
                if (!isMe) {
                    getView().showHomePageButton(true);
                    if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isInBossRoom()) {
                        getView().showSeatButton(true);
                        getView().showManageButton(true);
                    }else if(((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isBossSeat(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()) && ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).canManage(uid)){
                        getView().showSeatButton(true);
                    }
                } else if (!((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isInBossRoom()){
                    getView().showSeatButton(true);
                }

            }
        }
    }


    /**
     * The six flags passed to updateButtonStates are, in order: the seat, home page, chat, follow,
     * manage and reward buttons.
     */
    public void updateActionButtons(long uid){
        // Branches first on whether the target is someone else, then on whether the current user
        // is an admin, then on the current profile's userType bits. Bit 1 is tested before bit 4,
        // so a userType of 5 takes the bit-1 branch. When none of the branches gives a button, it
        // stays hidden.
        if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() != uid) {
            boolean isAdmin = isRoomAdmin(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
            if (isAdmin) {
                // An admin may use manage on anyone except the room owner.
                boolean canMute = !CoreFactory.getCore(IRoomV2Core.class).isOwner(uid);
                // With bit 1, chat is hidden and follow and reward are shown. The seat button
                // appears when the target is the room's boss or is seated.
                if ((CoreFactory.getCore(IProfileCore.class).getCurrentProfile().userType & 1) > 0) {

                        if (CoreFactory.getCore(IRoomV2Core.class).getBossUid() == uid || CoreFactory.getCore(IRoomV2Core.class).isInSeat(uid)) {
                            updateButtonStates(true, true, false, true, canMute, true);
                        } else {
                            updateButtonStates(false, true, false, true, canMute, true);
                        }
                }else if ((CoreFactory.getCore(IProfileCore.class).getCurrentProfile().userType & 4) > 0){
                    updateButtonStates(false, true, false, true, canMute, false);
                }else if(CoreFactory.getCore(IRoomV2Core.class).getBossUid() == uid){
                    updateButtonStates(true, true, true, false, canMute, false);
                }else {
                    updateButtonStates(false, true, true, false, canMute, false);
                }
            } else {
                // For non-admins, the manage button is always false and the seat button is never
                // shown. The userType bits still choose between the follow/reward set and the chat
                // set.
                if ((CoreFactory.getCore(IProfileCore.class).getCurrentProfile().userType & 1) > 0){
                    updateButtonStates(false, true, false, true, false, true);
                }else if ((CoreFactory.getCore(IProfileCore.class).getCurrentProfile().userType & 4) > 0){
                    updateButtonStates(false, true, false, true, false, false);
                } else {
                    updateButtonStates(false, true, true, false, false, false);
                }
            }
        } else {
            // Target is the current user: home page, follow, manage and reward are hidden and chat
            // is shown. The seat button appears for a seated admin, or for a non-admin who is the
            // room's boss.
            boolean isAdmin = isRoomAdmin(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
            if(isAdmin){
                if(CoreFactory.getCore(IRoomV2Core.class).isInSeat(uid)){
                    updateButtonStates(true, false, true, false, false, false);
                }else {
                    updateButtonStates(false, false, true, false, false, false);
                }
            }else {
                if (CoreFactory.getCore(IRoomV2Core.class).getBossUid() == uid) {
                    updateButtonStates(true, false, true, false, false, false);
                } else {
                    updateButtonStates(false, false, true, false, false, false);
                }
            }
        }
    }

    /**
     * 检查关注状态
     *
     * @param userType
     */
    public void checkCareStatus(int userType) {
        //查询关注列表，检查是否关注
        //如果是自己或 userType 为 0，就不用请求了
        if (uid != CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() && userType != 0) {
            // The request uses the current user and the target. Only a result of 1 means the
            // current user already follows the target.
            SmartFlyper.getInstance().create(ICareService.class)
                    .checkCare(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(), uid)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new SmartObserverResult<BaseEntity>() {

                                // View and field are updated together, and only while the view is
                                // attached. A null entity or a detached view leaves isFollowing at
                                // its previous value.
                                public void onCareStatusResult(@io.reactivex.annotations.Nullable final BaseEntity entity) {
                                    if (entity != null) {
                                        if (getView() != null) {
                                            getView().setFollowState(entity.result == 1);
                                            isFollowing = entity.result == 1;
                                        }
                                    }
                                }

                                // After the base handling, only a timeout is logged. Follow state
                                // and view are left unchanged on any error.
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof EntTimeoutError) {
                                        LogUtil.debug("UserInfoCardPresenter", "isCareUser fail", new Object[0]);
                                    }
                                }

                                // The same delegation to the result handler applies here.
                                public void onNext(@Nullable BaseEntity entity) {
                                    onCareStatusResult(entity);
                                }
                            });
        }
    }

    /**
     * A logged-out user is sent to login and nothing else happens. Without network a toast is
     * shown; otherwise the mute on uid is lifted through the room core. No admin check is made
     * here.
     */
    public void unmuteUser() {
        if (!CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLogin(getView().getContext(), false, false);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getView().getContext())) {
            Toast.makeText(getView().getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            CoreFactory.getCore(IRoomV2Core.class).disableVoice(uid, false);
        }
    }

    /**
     * The uid parameter shadows the field, so the report, the runnable and setCurrentReceive all
     * use the argument. Both side menus are hidden and the reward panel is opened first.
     */
    public void rewardUser(long uid) {
        Property property = new Property();
        property.putString("key1", uid + "");
        HiidoStatisticCore.getInstance().reportEventWithProperty("0104", "0011", property);

        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).showMenu(false, MenuType.LEFT);
        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).showMenu(false, MenuType.RIGHT);

        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).openRewardPanel();

        // 200 ms later, on the card's handler, the receiver is set and the card is dismissed, so
        // both happen after openRewardPanel has returned.
        getView().getCardHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("UserInfoCardPresenter", "rewardPeipei   setCurrentReceive uid =" + uid);
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).setCurrentReceive(uid);

                getView().dismissCard();
            }
        }, 200);


    }


    /**
     * Same login and network gates as unmuteUser. In a room whose current version is the new
     * version, managers cannot be muted and a toast is shown instead. That version comes from
     * IRoomV2Core.getCurrentVersion, not from the roomVersion field.
     */
    public void muteUser() {
        if (!CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLogin(getView().getContext(), false, false);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getView().getContext())) {
            Toast.makeText(getView().getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            if (CoreFactory.getCore(IRoomV2Core.class).getCurrentVersion()
                    == IRoomCore.VersionType.Version_New.mType && CoreFactory.getCore(IRoomV2Core.class).isManager(uid)) {
                CommonToast.show("抱歉，您无法对管理员禁言");
            } else {
                CoreFactory.getCore(IRoomV2Core.class).disableVoice(uid, true);
            }
        }
    }

    /**
     * 下单
     */
    public void placeOrder(int position) {

        // Every order screen receives buildUserInfoData() and the category id for the chosen skill
        // position. Ordering for oneself is refused before any navigation, and that early return
        // also skips the statistics report at the end.
        if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
            if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() == uid) {
                CommonToast.show("不能给自己下单");
                return;
            }
            // In a boss room, a current user who holds the boss seat orders for the room's boss,
            // and only when that boss uid is non-zero. Every other user opens the boss order
            // screen with the room's boss info.
            if (roomVersion == IRoomCore.VersionType.Version_Boss_Wait.mType) {
                //老板房间

                if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isBossSeat(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())) {
                    if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).getBossUid() == 0) {
                        CommonToast.show("当前聊天室没有老板");
                    } else {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toPlaceOrder(getView().getContext(), ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).getBossUid(),
                                CoreFactory.getCore(IRoomV2Core.class).getTopSid(), CoreFactory.getCore(IRoomV2Core.class).getSubSid(), true, buildUserInfoData(), false, getSkillCategoryId(position), CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
                    }
                } else if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isInBossRoom()) {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toBossPlaceOrder(getView().getContext(), ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).getBossInfo(), CoreFactory.getCore(IRoomV2Core.class).getTopSid(), CoreFactory.getCore(IRoomV2Core.class).getSubSid(), buildUserInfoData(), false, getSkillCategoryId(position), CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
                } else {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toBossPlaceOrder(getView().getContext(), ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).getBossInfo(), CoreFactory.getCore(IRoomV2Core.class).getTopSid(), CoreFactory.getCore(IRoomV2Core.class).getSubSid(), buildUserInfoData(), false, getSkillCategoryId(position), CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
                }
            } else {
                //频道房间

                if (CoreFactory.getCore(IRoomV2Core.class).isPeiPeiRoom()) {
                    //广播模式
                    if (CoreFactory.getCore(IRoomV2Core.class).getBossUid() == 0) {
                        // A broadcast-mode channel room needs a boss: when the boss uid is 0, a
                        // toast is shown in place of navigation.
                        CommonToast.show("当前聊天室没有老板");
                    } else {
                        // The order is addressed to the room's boss with the flag true. Normal
                        // mode below passes boss uid 0 and the flag false.
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toPlaceOrder(getView().getContext(), CoreFactory.getCore(IRoomV2Core.class).getBossUid()
                                , CoreFactory.getCore(IRoomV2Core.class).getTopSid(), CoreFactory.getCore(IRoomV2Core.class).getSubSid(), true, buildUserInfoData(), false, getSkillCategoryId(position), CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());

                    }
                } else {
                    //普通模式
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toPlaceOrder(getView().getContext(), 0, CoreFactory.getCore(IRoomV2Core.class).getTopSid(), CoreFactory.getCore(IRoomV2Core.class).getSubSid(), false, buildUserInfoData(), false, getSkillCategoryId(position), CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());

                }
            }
        } else {
            // Not logged in: the user is sent to login, and the report below still runs with
            // whatever getUserId returns.
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLogin(getView().getContext(), false, false);
        }

        HiidoStatisticCore.getInstance().reportEvent(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(), "0302", "0003");

    }

    /**
     * Returns 0 when the current profile has no skill list or when position is at or past its end.
     */
    public long getSkillCategoryId(int position) {
        long category = 0;
        if(CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList != null && CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList.size() > position) {
            category = CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList.get(position).categoryId;
        }

        return category;
    }


    public GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData buildUserInfoData() {
        GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData data = new GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData();

        data.uid = uid;
        // The array is sized from the current profile's skill list, and each entry is filled from
        // it by index, so both must see the same list. A null list leaves categorys unset.
        if (CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList != null) {
            data.categorys = new GetPeipeiInfoByUidResp.Category[CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList.size()];
            for (int i = 0; i < CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList.size(); i++) {
                data.categorys[i] = CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList.get(i).revertToCategory();
            }
        }
        // Uses the same birth-year fallback as updateUserInfoUI when the current profile's age is
        // -1. The age string returned by UserUtils is converted to an int with
        // StringUtil.safeParseInt.
        if (CoreFactory.getCore(IProfileCore.class).getCurrentProfile().getAge() == -1 && peiwanInfo != null
                && peiwanInfo.birthday != null && peiwanInfo.birthday.length() >= 4) {
            data.age = StringUtil.safeParseInt(UserUtils.getAgeByBirthYear(Integer.valueOf(peiwanInfo.birthday.substring(0, 4))));
        } else {
            data.age = CoreFactory.getCore(IProfileCore.class).getCurrentProfile().getAge();
        }
        // Gender is 1 only for the exact string "男"; anything else, including an empty or null
        // string, gives 0.
        if ("男".equals(CoreFactory.getCore(IProfileCore.class).getCurrentProfile().sex)) {
            data.gender = 1;
        } else {
            data.gender = 0;
        }

        // Nickname and icon come only from peiwanInfo, so they stay unset until it loads.
        // peiwanInfo.sex overrides the gender only when the current profile's sex is empty.
        if (peiwanInfo != null) {
            data.nickname = peiwanInfo.attrNick;
            data.icon = peiwanInfo.attrAvatar;
            if (StringUtil.isNullOrEmpty(CoreFactory.getCore(IProfileCore.class).getCurrentProfile().sex)) {
                if ("男".equals(peiwanInfo.sex)) {
                    data.gender = 1;
                } else {
                    data.gender = 0;
                }
            }
        }


        return data;
    }


    /**
     * Gates run in order: login, then the view's context, then network. In new-version rooms
     * managers cannot be kicked; the target is taken off the seat and then removed. In boss rooms
     * the target is removed from the boss seat or from the queue according to isBossSeat(uid). For
     * the old version only kickOffUser runs.
     */
    public void kickOffRoom() {
        if (!CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLogin(getView().getContext(), false, false);
            return;
        }

        if (getView().getContext() == null) {
            LogUtil.error(this, "kickOffRoom context = null", new Object[0]);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getView().getContext())) {
            Toast.makeText(getView().getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            if (roomVersion == IRoomCore.VersionType.Version_New.mType) {
                if (CoreFactory.getCore(IRoomV2Core.class).isManager(uid)) {
                    CommonToast.show("抱歉，您无法踢出管理员");
                    return;
                }
                CoreFactory.getCore(IRoomV2Core.class).kickDownSeat(uid);
            } else if (roomVersion == IRoomCore.VersionType.Version_Boss_Wait.mType) {
                if(((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isBossSeat(uid)){
                    ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).kickPeipeiOffSeat(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(),uid);
                }else {
                    ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).kickOffQueue(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(),uid);
                }
            }

            // Runs in every version once the network check passes, unless the manager refusal
            // returned first.
            CoreFactory.getCore(IRoomV2Core.class).kickOffUser(uid);
        }

    }


    /**
     * The stored price is divided by 1000. For example, 15000 gives 15.0f, and the text is
     * PriceUtls.formatPrice(15.0f) + "/" + unit. The result is empty when the list is null or the
     * position is out of range.
     */
    public String getSkillPriceText(int position) {
        String price = "";

        if(CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList == null || CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList.size() <= position){
            price = "";
        } else {
            float unitPrice = CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList.get(position).price / 1000.0f;
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(PriceUtls.formatPrice(unitPrice)).append("/")
                    .append(CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList.get(position).unit);
            price = stringBuffer.toString();
        }
        return price;
    }

    /**
     * The picture of the skill at position, or an empty string when the list is null or position
     * is past its end.
     */
    public String getSkillCategoryPic(int position) {

        String pic = "";

        if (CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList != null && CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList.size() > position) {
            pic = CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList.get(position).categoryPic;
        }
        return pic;
    }

    /**
     * The "" prefix turns a null categoryName into the text "null". The result is empty when the
     * position is out of range.
     */
    public String getSkillCategoryName(int position) {

        String name = "";

        if (CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList != null && CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList.size() > position) {
            name = "" + CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList.get(position).categoryName;
        }
        return name;
    }

    /**
     * Counts skills only when the target is the current profile's own uid, capped at 3. For
     * example, 5 skills give 3, and any other target gives 0. Callers can then index the getSkill*
     * methods from 0 to count-1.
     */
    public int getSkillCount() {
        int count = 0;

        if (CoreFactory.getCore(IProfileCore.class).getCurrentProfile().uid == uid) {
            if (CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList != null) {
                count = CoreFactory.getCore(IProfileCore.class).getCurrentProfile().skillInfoList.size() > 3 ? 3 : CoreFactory
                        .getCore(IProfileCore.class).getCurrentProfile().skillInfoList.size();
            }
        } else {
            count = 0;
        }
        return count;

    }

    // 麦位/座位操作：目标是自己时处理自己的麦位，否则处理对方
    public void handleMicAction() {
        // In a boss room, a user inside the room removes the target from the boss seat or the
        // queue. A user holding the boss seat starts a cooldown when the target is themself, and
        // otherwise asks the server to kick the target. Anyone else starts waiting, whoever the
        // target is.
        if (roomVersion == IRoomCore.VersionType.Version_Boss_Wait.mType) {
            if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isInBossRoom()) {
                if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isBossSeat(uid)) {
                    ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).kickPeipeiOffSeat(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(), uid);
                } else {
                    ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).kickOffQueue(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(), uid);
                }
            } else if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isBossSeat(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())) {
                if (uid == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()) {
                    ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).startCooldown();
                } else {
                    ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).serverKickPeipeiOffSeat(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(), uid);
                }
            } else {
                ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).peipeiStartWait();
            }
        } else if (uid == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()) {
            // The room's own boss leaves the seat through a shutdown request. A seated user first
            // closes an open mic and leaves the seat on the next call. A user in the mic queue
            // cancels waiting; otherwise nothing happens.
            if (CoreFactory.getCore(IRoomV2Core.class).isSelfBoss()) {
                CoreFactory.getCore(IRoomV2Core.class).sendUpDownReq(uid, CoreFactory.getCore(IRoomV2Core.class).getTopSid(),
                        IRoomV2Core.RoomUserType.Boss.mType, IRoomV2Core.OperType.ShutDown.mType,
                        IRoomV2Core.AreaType.OnSeat.mLocation);
            } else if (CoreFactory.getCore(IRoomV2Core.class).isInSeat(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())) {
                if (CoreFactory.getCore(IMediaCore.class).isMicOpen()) {
                    CoreFactory.getCore(IMediaCore.class).closeMic(true);
                } else {
                    CoreFactory.getCore(IRoomV2Core.class).peipeiDownSeat();
                }
            } else if (CoreFactory.getCore(IRoomV2Core.class).isInMicQueue(uid)) {
                CoreFactory.getCore(IRoomV2Core.class).peipeiCancelWait();
            }
        } else {
            // Any other target is taken down from its seat, with no admin check made here.
            CoreFactory.getCore(IRoomV2Core.class).kickDownSeat(uid);
        }
    }

    public void toggleFollow() {
        // Sends addCare when not following and cancelCare when following, choosing by the cached
        // flag rather than by a fresh status check.
        if (!isFollowing) {

            SmartFlyper.getInstance().create(ICareService.class)
                    .addCare(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(), uid)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new SmartObserverResult<CareResultEntity>() {

                                // Result 0 updates the view and the flag, shows a toast and tells
                                // CareManager with the reply's timestamp. When the current user's
                                // own peiwan info is loaded, a care tip is also inserted into the
                                // 1v1 chat with the target. Result 126008 shows the blocked toast;
                                // other results are silent. The card is dismissed in every case,
                                // including a null entity.
                                public void onFollowResult(@io.reactivex.annotations.Nullable CareResultEntity entity) {

                                    if (entity != null) {
                                        LogUtil.info(this, "result =" + entity.result);
                                        if (entity.result == 0) {
                                            getView().setFollowState(true);
                                            isFollowing = true;
                                            ToastUtil.showToast("关注成功");
                                            if(CoreFactory.getCore(IProfileCore.class).getMyPeiwanInfo() != null){
                                                Im1v1MsgInfo msgInfo = CoreFactory.getCore(IImTipsCore.class).buildCareTipMessage(uid, CoreFactory.getCore(IProfileCore.class).getMyPeiwanInfo().attrNick, false);
                                                CoreFactory.getCore(IIm1v1Core.class).insertMessage(uid, msgInfo);
                                            }

                                            CareManager.getInstance().onCareChanged(true, entity.timestamp);


                                        } else if (entity.result == 126008) {     // 结果是126008, 说明被拉黑
                                            ToastUtil.showToast("您已被拉黑，关注失败");
                                        }
                                    }
                                    getView().dismissCard();
                                }

                                // A timeout shows a failure toast, other errors do not. The card
                                // is dismissed either way.
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof EntTimeoutError) {
                                        ToastUtil.showToast("关注失败");
                                    }
                                    getView().dismissCard();
                                }


                                public void onNext(@Nullable CareResultEntity entity) {
                                    onFollowResult(entity);
                                }
                            });

        } else {
            SmartFlyper.getInstance().create(ICareService.class)
                    .cancelCare(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(), uid)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new SmartObserverResult<BaseEntity>() {
                                // Only result 0 clears the follow state. Other results and a null
                                // entity leave it unchanged, but the card still closes.
                                public void onUnfollowResult(@io.reactivex.annotations.Nullable BaseEntity entity) {
                                    if (entity != null) {
                                        if (entity.result == 0) {
                                            getView().setFollowState(false);
                                            isFollowing = false;
                                            ToastUtil.showToast("已取消关注");
                                        }
                                    }
                                    getView().dismissCard();
                                }

                                // Same error handling as following: a timeout toast, then
                                // dismissal.
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof EntTimeoutError) {
                                        ToastUtil.showToast("取消关注失败");
                                    }
                                    getView().dismissCard();
                                }

                                public void onNext(@Nullable BaseEntity entity) {
                                    onUnfollowResult(entity);
                                }
                            });
        }
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {
        LogUtil.info("UserInfoCardPresenter", "uid=" + uid);

        // Cached info is shown at once, and fresh info is requested whether or not the cache had
        // it. A later onBatchPeiInfoRes carrying this uid replaces it.
        peiwanInfo = CoreFactory.getCore(IProfileCore.class).getCachedPeiwanInfo(uid);
        if (peiwanInfo != null) {
            getView().showBaseInfo(peiwanInfo.attrAvatar, peiwanInfo.attrNick, peiwanInfo.attrSign);
            getView().showBadgeLevel(peiwanInfo.badgeLevel);

            CoreFactory.getCore(IProfileCore.class).requestPeiwanInfo(uid);
        } else {
            CoreFactory.getCore(IProfileCore.class).requestPeiwanInfo(uid);

        }

        // A target of 0 stops here, after the info request has already been issued.
        if (uid == 0) {
            return;
        }
        // For the current user, the profile is already at hand, so the card is refreshed now. For
        // anyone else, that work waits for onPersonInfoRes with a matching uid.
        if (uid == CoreFactory.getCore(IProfileCore.class).getCurrentProfile().uid) {
            updateUserInfoUI();
            checkCareStatus(CoreFactory.getCore(IProfileCore.class).getCurrentProfile().userType);
            refreshActionButtons();
        } else {
            CoreFactory.getCore(IProfileCore.class).requestPeiwanProfile(uid);
        }
    }

    /**
     * 获取个人资料
     *
     * @param profileInfoRes
     */

    @CoreEvent(clientClass = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onPersonInfoRes(PeiwanProfileInfo profileInfoRes) {
        // Replies for other uids are ignored. The target's userType is passed on, so
        // checkCareStatus skips the request for userType 0.
        if (profileInfoRes.uid == uid) {
            updateUserInfoUI();
            checkCareStatus(profileInfoRes.userType);
            refreshActionButtons();
        }
    }

    /**
     * Replaces peiwanInfo with this uid's entry and redraws the base info, badge, sex and age.
     * Follow state and buttons are not touched here.
     */
    @CoreEvent(clientClass = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onBatchPeiInfoRes(BatchPeiwanInfo batchPeiwanInfo){
        // A null batch or null data map is ignored.
        if(batchPeiwanInfo == null || batchPeiwanInfo.data == null){
            return;
        }

        Map<Long,PeiwanInfo> data = batchPeiwanInfo.data;
        if(data == null){
            return;
        }

        // A batch reply without this uid keeps the info loaded earlier.
        if (data.get(uid) != null) {
            peiwanInfo = data.get(uid);
            getView().showBaseInfo(peiwanInfo.attrAvatar, peiwanInfo.attrNick, peiwanInfo.attrSign);
            getView().showBadgeLevel(peiwanInfo.badgeLevel);
            updateUserInfoUI();
        }


    }

    /**
     * After the base class's registration, four more protocol id pairs are registered with
     * SmartFlyper.
     */
    @Override
    public void registerProtocolIds() {
        super.registerProtocolIds();
        SmartFlyper.getInstance().registerProtocol(101, 741);
        SmartFlyper.getInstance().registerProtocol(101, 363);
        SmartFlyper.getInstance().registerProtocol(101, 737);
        SmartFlyper.getInstance().registerProtocol(101, 739);

    }

}

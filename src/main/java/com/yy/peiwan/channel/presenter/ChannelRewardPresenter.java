/*
 * Drives the channel reward panel. It loads the first present from the reward core, confirms and
 * orders it for a chosen user, and reports order failures. Room detail events rebuild userList,
 * and a profile response may append the service user before the view shows the list. Gift
 * broadcasts update a per-peipei combo counter and enqueue GiftInfo entries, which animationTask
 * plays through RewardClient observers at 3-second intervals. Both Handlers run on the main
 * looper, and release cancels their pending Runnables.
 */
package com.yy.peiwan.channel.presenter;

import android.os.Handler;
import android.widget.CompoundButton;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.profile.IProfileClient;
import com.yy.core.profile.bean.PeiwanProfileInfo;
import com.yy.core.reward.IRewardCore;
import com.yy.core.reward.RewardClient;
import com.yy.core.reward.bean.RewardChannelBCBean;
import com.yy.core.reward.bean.RewardGetInfoBean;
import com.yy.core.reward.bean.RewardOrderBean;
import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IBossRoomCoreExt;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.log.Logger;
import com.yy.common.util.pref.CommonPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.ProfileApi;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.dialog.DialogManager;
import com.yy.peiwan.baseui.widget.toast.CommonToast;
import com.yy.peiwan.channel.view.IChannelRewardView;
import com.yymobile.core.CoreFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ChannelRewardPresenter extends BasePresenter<IChannelRewardView> {

    private BaseActivity activity;

    /**
     * Counts consecutive gift-info timeouts to cap retries; any notifyRewardGetInfo sets it back
     * to 0.
     */
    private int timeOutCount = 0;
    //送礼物
    private RewardPresentBean presentBean;

    /**
     * The view is always given this same instance: each room detail response rebuilds it, and
     * onPersonInfoRes may append serviceUser.
     */
    private List<RoomUserEntity> userList = new ArrayList<>();
    /**
     * Comes from receiveDetail in ordinary rooms and from serviceDetail in boss rooms; null means
     * the latest detail had none.
     */
    private RoomUserEntity serviceUser;

    private String peipeiNick;
    private String bossNick;

    //动画队列
    Queue<GiftInfo> giftQueue = new ConcurrentLinkedQueue<>();

    /**
     * Example: broadcasts for uids 7, 7, 9 give combos 1, 2, 1. After 3 quiet seconds resetCombo
     * sets it to 0, so the next gift starts again at 1.
     */
    private int comboCount = 0;        //礼物连击数
    private long peipeiUid = 0;
    /**
     * True while an animationTask chain is scheduled; it stops notifyRewardChannelBC from posting
     * a second chain.
     */
    private boolean animating = false;  //是否正在播放动画


    public ChannelRewardPresenter(BaseActivity activity) {
        this.activity = activity;

        // Gift info is requested at once because sendGift orders nothing while presentBean is
        // still null.
        requestRewardInfo();
    }

    Runnable resetCombo = new Runnable() {
        @Override
        public void run() {
            peipeiNick = "";
            comboCount = 0;
        }
    };

    /**
     * 3秒钟后combo重置
     */
    private void scheduleComboReset() {
        // Removing before posting restarts the 3-second window, so only the timer from the latest
        // broadcast fires.
        activity.getHandler().removeCallbacks(resetCombo);
        activity.getHandler().postDelayed(resetCombo, 3000);
    }

    /**
     * 不能给自己送礼
     */
    public List<RoomUserEntity> collectOtherUsers(List<RoomUserEntity> usersEntities) {

        // A new list is returned in every case, including null or empty input.
        List<RoomUserEntity> filterUsers = new ArrayList<>();
        long myUid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        if (usersEntities == null || usersEntities.size() <= 0) {
            return filterUsers;
        }

        // 过滤自己.
        for (RoomUserEntity user : usersEntities) {
            // Entries are matched by uid, so every entry for the logged-in user is dropped.
            if (user.uid != myUid) {
                filterUsers.add(user);
            }
        }
        return filterUsers;
    }

    /**
     * 请求打赏礼物信息
     */
    public void requestRewardInfo() {
        CoreFactory.getCore(IRewardCore.class).requestGiftInfo();
    }


    /**
     * Mirrors the dialog checkbox. It is set back to true each time the dialog opens and is read
     * only when OK is pressed.
     */
    boolean payDirectly = true;
    /**
     * 提醒购买
     * @param uid 陪玩uid
     */
    public void sendGift(final long uid) {
        // With the pref unset (default false) a confirmation dialog is shown; once it is true, the
        // order is sent immediately.
        if (!CommonPref.instance().getBoolean("payDirectly", false)) {
            payDirectly = true;
            activity.getDialogManager().showOkCancelCheckboxDialog(true, "打赏将扣除余额哦~",
                    "棒棒糖 1金贝/个", "确定", "取消", false, new DialogManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {
                            if (presentBean != null) {
                                CoreFactory.getCore(IRewardCore.class).requestOrder(uid, presentBean.id, 1, 0, 0);
                            }
                            // Saving the pref here makes later sendGift calls skip the dialog.
                            if (payDirectly) {
                                CommonPref.instance().putBoolean(
                                        "payDirectly", true);
                            }
                        }

                    }, true, 0, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    payDirectly = isChecked;
                }
            });
        } else {
            if (presentBean != null) {
                CoreFactory.getCore(IRewardCore.class).requestOrder(uid, presentBean.id, 1, 0, 0);
            }
        }
    }

    /**
     * 打赏给用户
     */
    public void giftUser(RoomUserEntity user) {
        long myUid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        // Gifts to yourself are refused here; the room lists are also pre-filtered by
        // collectOtherUsers.
        if (myUid == user.uid) {
            CommonToast.show("不能给自己打赏");
        } else {
            sendGift(user.uid);
        }

    }

    public void release() {
        // Cancels any pending combo reset and the animation chain before the activity reference
        // is dropped.
        if(activity != null) {
            // Stops a pending combo reset that would otherwise run after release.
            this.activity.getHandler().removeCallbacks(resetCombo);
        }
        // Breaks the self-reposting animation chain; clearing animating lets a later broadcast
        // start a new chain.
        handler.removeCallbacks(animationTask);
        animating = false;
        activity = null;
    }
    
    @CoreEvent(clientClass = RewardClient.class)
    public void notifyRewardChannelBC(RewardChannelBCBean bcBean) {
        // Broadcasts without a positive peipeiuid are ignored: nothing is queued and the combo is
        // left unchanged.
        if (bcBean != null && bcBean.peipeiuid > 0) {
            if (bcBean.peipeiuid != this.peipeiUid) { //换了陪玩，连击重新计数
                comboCount = 1;
            } else {
                comboCount = comboCount + 1;
            }

            peipeiUid = bcBean.peipeiuid;
            peipeiNick = bcBean.peipeinick;
            bossNick = bcBean.bossnick;

            // GiftInfo reads comboCount from this presenter when it is built, so it captures the
            // value just computed above.
            giftQueue.offer(new GiftInfo(bcBean.peipeiuid, bcBean.bossuid, peipeiNick, comboCount, bossNick));

            //没有在播放动画，立即播放动画
            if (!animating) {
                // The flag is set before posting so that a second broadcast arriving before run()
                // cannot post another chain.
                animating = true;
                handler.post(animationTask);
            }
            // The reset timer restarts on every broadcast, so a combo lasts while gifts keep
            // arriving within 3 seconds of each other.
            scheduleComboReset();
        }
    }

    @CoreEvent(clientClass = RewardClient.class)
    public void notifyRewardGetInfo(RewardGetInfoBean getRewardInfo) {
        if (getRewardInfo != null) {
            if (getRewardInfo.present != null && getRewardInfo.present.size() > 0) {
                // Only the first present is used; a null or empty list keeps the previous
                // presentBean.
                presentBean = getRewardInfo.present.get(0);
            }
        }
        // Reset even when the response is null, which ends the current retry sequence.
        timeOutCount = 0;
    }

    @CoreEvent(clientClass = RewardClient.class)
    public void rewardGetInfoTimeOut() {
        // timeOutCount goes 0 through 5 across retries, giving at most six extra requests until a
        // response resets it.
        if (timeOutCount <= 5) {
            CoreFactory.getCore(IRewardCore.class).requestGiftInfo();
            timeOutCount++;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the presenter.
     */
    Handler handler = new Handler();

    Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            // Each run plays one gift, with giftId -1, then reposts itself 3 seconds later. An
            // empty queue ends the chain and clears animating.
            if (giftQueue.size() > 0) {
                GiftInfo giftInfo = giftQueue.poll();
                //播放动画时长3s
                NotificationCenter.INSTANCE.getObserver(RewardClient.class).noyifyShowAnimation(giftInfo.peipeiUid, giftInfo.bossUid, giftInfo.comboCount, giftInfo.peipeiNick, giftInfo.bossNick, -1);
                handler.postDelayed(this, 3000);
            } else {
                animating = false;
            }
        }
    };

    @CoreEvent(clientClass = RewardClient.class)
    public void notifyRewardOrder(RewardOrderBean rewardOrderBean) {
        if (rewardOrderBean != null) {
            // Result 0 gets no feedback here; every other result shows a toast.
            if (rewardOrderBean.result != 0) {
                //余额不足
                if (rewardOrderBean.result == 202) {
                    // Result 202 shows the server message, or a default, and then offers a
                    // recharge dialog. Its OK button navigates using the view's context.
                    ToastUtil.showToast(
                            StringUtil.isNullOrEmpty(rewardOrderBean.msg) ? "余额不足" : rewardOrderBean.msg);
                    activity.getDialogManager().showOkCancelDialog(
                            activity.getString(R.string.str_money_not_enough),
                            "去充值", "取消", false, new DialogManager.OkCancelDialogListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onOk() {
                                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class)
                                            .toRecharge(getView().getContext());
                                }
                            });
                } else {
                    // Other failure codes are logged with the whole bean before the toast.
                    Logger.error(this, "notifyRewardOrder error =" + rewardOrderBean, new Object[0]);

                    ToastUtil.showToast(
                            StringUtil.isNullOrEmpty(rewardOrderBean.msg) ? "支付异常" : rewardOrderBean.msg);
                }
            }
        }
    }

    @CoreEvent(clientClass = RewardClient.class)
    public void rewardOrderTimeOut() {
        ToastUtil.showToast("打赏失败，稍后重试");
    }

    public class GiftInfo {
        public String peipeiNick;
        public long peipeiUid;
        public long bossUid;
        public String bossNick;
        //取创建时外部的连击数
        public Integer comboCount = ChannelRewardPresenter.this.comboCount;
        /**
         * The comboCount argument is not stored; the field initializer has already copied the
         * presenter's counter.
         */
        public GiftInfo(long peipeiUid, long bossUid, String peipeiNick, int comboCount, String bossNick) {
            this.peipeiNick = peipeiNick;
            this.bossNick = bossNick;
            this.peipeiUid = peipeiUid;
            this.bossUid = bossUid;
        }
    }

    ///////////////////房间相关事件

    /**
     * 非boss频道 房间详情
     */
    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo info) {
        // Current-user entries are filtered out and the order is reversed. When the receiver has a
        // positive uid, showing the list waits for onPersonInfoRes or onPersonInfoError. Otherwise
        // the list is shown at once. Visibility is turned on even for failed responses.
        boolean hasServiceUser = false;
        Logger.info("ChannelRewardPresenter", "onGetRoomDetailInfo",
                new Object[0]);
        if (info != null && info.result == 0 && info.channelDetail != null) {
            RoomDetailRspInfo.RoomDetailRsp data = info.channelDetail;
            userList.clear();
            userList.addAll(collectOtherUsers(data.ppList));

            //翻转下list
            Collections.reverse(userList);
            serviceUser = data.receiveDetail;

            // With no receiver, loading is cleared because no profile request will follow.
            if (serviceUser == null) {
                getView().setRewardLoading(false);
            }

            if (data.receiveDetail != null && data.receiveDetail.uid > 0) {
                //有接收人，去获取下其资料
                CoreApiManager.getInstance().getApi(ProfileApi.class).requestProfileInfo(data.receiveDetail.uid);
                hasServiceUser = true;
            }

            if (userList != null && userList.size() >= 0) {
                if (hasServiceUser == false) {
                    getView().showRewardUsers(userList);
                }
            }
        }
        //进入房间就要显示
        getView().setRewardVisible(true);
    }

    /**
     * 获取频道详情的rsp
     */
    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onBossRoomDetailInfoBroadcast(RoomDetailRspInfo info) {
        // Broadcast updates reuse the same handling as direct responses.
        onGetBossRoomDetailInfo(info);
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onRoomDetailInfoBroadcast(RoomDetailRspInfo info) {
        // Broadcast updates reuse the same handling as direct responses.
        onGetRoomDetailInfo(info);
    }

    /**
     * boss频道 获取频道详情的rsp
     */
    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onGetBossRoomDetailInfo(RoomDetailRspInfo resp) {
        // Unlike the ordinary-room handler, ppList is neither filtered for the current user nor
        // reversed, and the service user comes from serviceDetail.
        Logger.info("ChannelRewardPresenter", "onGetBossRoomDetailInfo",
                new Object[0]);
        boolean hasServiceUser = false;
        if (resp != null && resp.result == 0 && resp.channelDetail != null) {
            RoomDetailRspInfo.RoomDetailRsp data = resp.channelDetail;
            userList.clear();
            if (data.ppList != null) {
                userList.addAll(data.ppList);
            }

            serviceUser = data.serviceDetail;

            if (serviceUser == null) {
                getView().setRewardLoading(false);
            }

            if (data.serviceDetail != null && data.serviceDetail.uid > 0) {
                //有服务人，去获取下其资料
                CoreApiManager.getInstance().getApi(ProfileApi.class).requestProfileInfo(data.serviceDetail.uid);
                hasServiceUser = true;
            }

            if (userList != null && userList.size() >= 0) {
                if (hasServiceUser == false) {
                    getView().showRewardUsers(userList);
                }
            }
        }
        // Visibility depends on whether the boss-room core still reports being in a boss room, not
        // on the response result.
        getView().setRewardVisible(((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isInBossRoom());
    }


    @CoreEvent(clientClass = IProfileClient.class)
    public void onPersonInfoError() {
        // On a profile error the list is shown without the service user appended.
        if (userList != null && userList.size() >= 0) {
            getView().showRewardUsers(userList);
        }
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onPersonInfoRes(PeiwanProfileInfo peiwanProfileInfo) {
        int userType = peiwanProfileInfo.userType;
        //获取主播工作状态
        if (userType == 8) {
            // Only userType exactly 8 turns loading on.
            getView().setRewardLoading(true);
        }

        long uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        // The append happens only when bit 0 of userType is set, serviceUser is not already in the
        // list, and it is not the logged-in user. Example: userType 1 appends; userType 8 turns
        // loading on but appends nothing.
        if ((userType & 0x01) > 0 && serviceUser != null
                && !userList.contains(serviceUser) && uid != serviceUser.uid) {
            //把服务人加到列表末尾
            userList.add(userList.size(), serviceUser);
        }

        if (userList != null && userList.size() >= 0) {
            // The list is shown after every profile response, whether or not anything was
            // appended.
            getView().showRewardUsers(userList);
        }
    }
}

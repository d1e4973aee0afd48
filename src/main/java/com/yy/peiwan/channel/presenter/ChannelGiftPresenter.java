/*
 * Handles gift sending in a channel room: it picks gift receivers from the room detail, checks the
 * price against a cached balance, sends the gift, and queues gift broadcasts so they are shown one
 * at a time. The balance field holds the value from the last balance response. Each successful
 * send triggers a new balance query, which refreshes that field through notifyUserBalanceRsp.
 * Receiver lists are rebuilt from the room core on every call rather than stored. A receiver whose
 * profile was not yet cached is added later, when onPersonInfoRes calls setCurrentReceive.
 */
package com.yy.peiwan.channel.presenter;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.widget.CompoundButton;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.profile.IProfileClient;
import com.yy.core.profile.bean.PeiwanInfo;
import com.yy.core.profile.bean.PeiwanProfileInfo;
import com.yy.core.reward.IRewardCore;
import com.yy.core.reward.RewardClient;
import com.yy.core.reward.bean.RewardChannelBCBean;
import com.yy.core.reward.bean.RewardGiftRspBean;
import com.yy.core.reward.bean.RewardOrderBean;
import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.core.reward.bean.RewardSendGiftBean;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.core.speedorder.SInterOrderClient;
import com.yy.core.speedorder.bean.UserBalanceBean;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.util.pref.SharedPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.ProfileApi;
import com.yy.mobile.ylink.bridge.coreapi.SOrderApi;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.dialog.DialogManager;
import com.yy.peiwan.baseui.widget.toast.CommonToast;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.gift.ReceiverInfo;
import com.yy.peiwan.channel.view.IGiftView;
import com.yymobile.core.CoreFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ChannelGiftPresenter extends BasePresenter<IGiftView> {

    public final String TAG = "ChannelGiftPresenter";
    private List<RoomUserEntity> roomUserList = new ArrayList<>();
    private BaseActivity activity;
    private FragmentManager fragmentManager;
    /**
     * Parsed from the last user-balance response and shown by the view. It stays 0.0 until the
     * first response arrives, so before queryBalance is answered sendGift offers recharge for any
     * gift with a positive price.
     */
    double balance;

    public ChannelGiftPresenter(BaseActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns the core's in-memory list if it is non-empty. Otherwise it returns the cached list
     * and still asks for a fresh one. If both are empty it returns null after requesting, so
     * callers must handle null and wait for notifyGiftListRsp.
     */
    public List<RewardPresentBean> getPresentList() {
        List<RewardPresentBean> choiceGiftList = CoreFactory.getCore(IRewardCore.class).getGiftList();
        if (choiceGiftList.size() > 0) {
            return CoreFactory.getCore(IRewardCore.class).getGiftList();
        } else {
            List<RewardPresentBean> allGiftList = CoreFactory.getCore(IRewardCore.class).loadGiftListFromCache();
            if (allGiftList != null && allGiftList.size() > 0) {
                CoreFactory.getCore(IRewardCore.class).requestGiftList();
                return allGiftList;
            } else {
                CoreFactory.getCore(IRewardCore.class).requestGiftList();//重新拉取
                return null;
            }
        }
    }

    /**
     * The uids list is changed in place: the caller's own uid is removed when other receivers are
     * present. A list holding only the caller's uid shows a toast and sends nothing.
     */
    public void sendGift(final List<Long> uids, final RewardPresentBean rewardPresentBean, final int giftNum) {
        if (uids.contains(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())) {
            if (uids.size() == 1) {
                CommonToast.show("不能给自己送礼物");
                return;
            } else {
                uids.remove(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
            }
        }
        // Price is divided by 1000 and multiplied by count and receiver count. For example, price
        // 5000, giftNum 2 and three receivers give 5.0 × 2 × 3 = 30.0, which is then compared
        // against balance.
        double payPrice = rewardPresentBean.price / 1000.0F * giftNum * uids.size();
        // Too little balance offers the recharge dialog and sends nothing.
        if (payPrice > balance) {
            ToastUtil.showToast("余额不足");
            activity.getDialogManager().showOkCancelDialog(activity.getString(R.string.str_money_not_enough), "去充值", "取消", false,
                    new DialogManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toRecharge(getView().getContext());
                        }
                    });
            return;
        }
        // Without the stored preference, the user must confirm the deduction in a checkbox dialog
        // first. Once the preference is set, gifts go out with no dialog.
        if (!SharedPrefs.getInstance().getBoolean("payGiftDirectly", false)) {
            activity.getDialogManager().showOkCancelCheckboxDialog(true, "礼物将扣除余额哦~", "", "确定", "取消", false, new DialogManager.OkCancelDialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOk() {
                    CoreFactory.getCore(IRewardCore.class).sendGift(uids, rewardPresentBean.id, giftNum, 0, 0);
                    // payGiftDirectly starts as true, so pressing OK without touching the checkbox
                    // also stores the preference.
                    if (payGiftDirectly) {
                        SharedPrefs.getInstance().putBoolean("payGiftDirectly", true);
                    }
                }
            }, true, 0, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    payGiftDirectly = isChecked;
                }
            });
        } else {
            // The direct path sends only for a positive gift id.
            if (rewardPresentBean.id > 0) {
                CoreFactory.getCore(IRewardCore.class).sendGift(uids, rewardPresentBean.id, giftNum, 0, 0);
            }
        }

    }

    /**
     * Holds the dialog checkbox state between onCheckedChanged and onOk. It is shared across all
     * dialogs this presenter opens.
     */
    boolean payGiftDirectly = true;

    /**
     * Builds the list from the room's receive-detail user, then the ppList users, then a final
     * entry with uid -1 that stands for everyone. The caller's own uid is left out. With no room
     * detail the result is empty and the -1 entry is not added.
     */
    public List<ReceiverInfo> getReceiverList() {
        List<ReceiverInfo> list = new ArrayList<>();
        RoomDetailRspInfo rsp = CoreFactory.getCore(IRoomV2Core.class).getRoomDetailInfo();
        final long myUid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        if (rsp != null) {
            if (rsp.channelDetail != null) {
                if (rsp.channelDetail.receiveDetail != null) {
                    RoomUserEntity receiveEntity = rsp.channelDetail.receiveDetail;
                    ReceiverInfo receiverInfo = new ReceiverInfo(receiveEntity.uid, receiveEntity.imgUrl, receiveEntity.nick);
                    // The receive-detail user counts only if a cached profile has bit 0 of
                    // userType set. On a cache miss the profile is requested and the user is
                    // skipped for now; onPersonInfoRes later selects them.
                    PeiwanProfileInfo info = CoreApiManager.getInstance().getApi(ProfileApi.class).getProfileInfo(receiveEntity.uid);
                    boolean isPeiwan = false;
                    if (info != null) {
                        if ((info.userType & 1) > 0) {
                            isPeiwan = true;
                        }
                    } else {
                        CoreApiManager.getInstance().getApi(ProfileApi.class).requestProfileInfo(receiveEntity.uid);
                    }
                    if (receiverInfo.uid != myUid && isPeiwan) {
                        list.add(receiverInfo);
                    }
                }
                // ppList users are added without the profile check; only null entries and the
                // caller are skipped.
                if (rsp.channelDetail.ppList != null && rsp.channelDetail.ppList.size() > 0) {
                    for (RoomUserEntity roomUserEntity : rsp.channelDetail.ppList) {
                        if (roomUserEntity != null ) {
                            ReceiverInfo receiverInfo = new ReceiverInfo(roomUserEntity.uid, roomUserEntity.imgUrl, roomUserEntity.nick);
                            if (receiverInfo.uid != myUid)
                                list.add(receiverInfo);
                        }
                    }
                }
            }
            list.add(new ReceiverInfo(-1, "all", "所有麦上嘉宾"));
        }
        return list;
    }

    /**
     * Drops the -1 all-guests marker so only real uids remain. For example, receivers [A, B, -1]
     * give [A, B].
     */
    public List<Long> getReceiverUids() {
        List<Long> uids = new ArrayList<>();
        List<ReceiverInfo> receivers = getReceiverList();
        if (receivers.size() > 0) {
            for (ReceiverInfo receiver : receivers) {
                if (receiver.uid!=-1) uids.add(receiver.uid);
            }
        }
        return uids;
    }


    public void queryBalance() {
        CoreApiManager.getInstance().getApi(SOrderApi.class).queryUserBalance();
    }

    /**
     * Loading is hidden on every response, but the list is replaced only when the response has at
     * least one gift.
     */
    @CoreEvent(clientClass = RewardClient.class)
    public void notifyGiftListRsp(RewardGiftRspBean rewardGiftRspBean) {
        LogUtil.debug(TAG, "notifyGiftListRsp = " + rewardGiftRspBean, new Object[0]);
        getView().hideLoading();
        if (rewardGiftRspBean != null && rewardGiftRspBean.data != null && rewardGiftRspBean.data.size() > 0) {
            getView().showGiftList(rewardGiftRspBean.data);
        }
    }

    /**
     * True while broadcastRunnable is scheduled. It stops a second chain of posts from starting
     * while one is already running.
     */
    private boolean animationRunning = false;

    @CoreEvent(clientClass = RewardClient.class)
    public void notifyRewardChannelBC(RewardChannelBCBean rewardChannelBCBean) {
        if (rewardChannelBCBean != null) {
            // The fields are copied into a new bean before queueing, so the queued entry no longer
            // refers to the incoming object.
            RewardChannelBCBean cloneBC = new RewardChannelBCBean();
            cloneBC.peipeiuid = rewardChannelBCBean.peipeiuid;
            cloneBC.bossuid = rewardChannelBCBean.bossuid;
            cloneBC.presentAmount = rewardChannelBCBean.presentAmount;
            cloneBC.peipeinick = rewardChannelBCBean.peipeinick;
            cloneBC.bossnick = rewardChannelBCBean.bossnick;
            cloneBC.presentID = rewardChannelBCBean.presentID;

            pendingBroadcasts.offer(cloneBC);
            if (!animationRunning) {
                animationRunning = true;
                handler.post(broadcastRunnable);
            }
        }
    }

    Queue<RewardChannelBCBean> pendingBroadcasts = new ConcurrentLinkedQueue<>();

    Handler handler = new Handler();

    /**
     * Shows one queued broadcast and then runs again after 3000 ms. The flag is cleared only by a
     * run that finds the queue empty. For example, three broadcasts arriving together are shown at
     * 0 s, 3 s and 6 s, and the flag resets at 9 s.
     */
    Runnable broadcastRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingBroadcasts.size() > 0) {
                RewardChannelBCBean gift = pendingBroadcasts.poll();
                NotificationCenter.INSTANCE.getObserver(RewardClient.class).noyifyShowAnimation(gift.peipeiuid, gift.bossuid, gift.presentAmount, gift.peipeinick, gift.bossnick, gift.presentID);
                handler.postDelayed(this, 3000);
            } else {
                animationRunning = false;
            }
        }
    };

    /**
     * A result of 0 needs no action. Result 202 gets the same recharge prompt as the local balance
     * check. Any other nonzero result is logged and shown as a toast. In both error cases the
     * server message is used when present, with a fixed text as fallback.
     */
    @CoreEvent(clientClass = RewardClient.class)
    public void notifyRewardOrder(RewardOrderBean rewardOrderBean) {
        if (rewardOrderBean != null) {
            if (rewardOrderBean.result != 0) {
                if (rewardOrderBean.result == 202) {
                    ToastUtil.showToast(StringUtil.isNullOrEmpty(rewardOrderBean.msg) ? "余额不足" : rewardOrderBean.msg);
                    activity.getDialogManager().showOkCancelDialog(activity.getString(R.string.str_money_not_enough), "去充值", "取消", false,
                            new DialogManager.OkCancelDialogListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onOk() {
                                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toRecharge(getView().getContext());
                                }
                            });
                } else {
                    LogUtil.error(this, "notifyRewardOrder error =" + rewardOrderBean, new Object[0]);
                    ToastUtil.showToast(StringUtil.isNullOrEmpty(rewardOrderBean.msg) ? "支付异常" : rewardOrderBean.msg);
                }
            }
        }
    }

    /**
     * A status of 0 means the send succeeded, so the balance is fetched again to reflect the
     * deduction.
     */
    @CoreEvent(clientClass = RewardClient.class)
    public void notifySendGiftRsp(RewardSendGiftBean rewardSendGiftBean) {
        if (rewardSendGiftBean != null) {
            if (rewardSendGiftBean.status == 0) {
                queryBalance();
            }
        }
    }

    /**
     * Double.parseDouble throws on a null or non-numeric balance string. The view receives the raw
     * string, while the parsed value feeds the price check in sendGift.
     */
    @CoreEvent(clientClass = SInterOrderClient.class)
    public void notifyUserBalanceRsp(UserBalanceBean userBalanceBean) {
        if (userBalanceBean != null) {
            balance = Double.parseDouble(userBalanceBean.balance);
            getView().showBalance(userBalanceBean.balance);
        }
    }

    @CoreEvent(clientClass = RewardClient.class)
    public void rewardOrderTimeOut() {
        ToastUtil.showToast("打赏失败，稍后重试");
    }

    /**
     * Answers the profile request made in getReceiverList. If the profile has bit 0 set and
     * matches the room's receive-detail user, that user now passes the check and is selected.
     */
    @CoreEvent(clientClass = IProfileClient.class)
    public void onPersonInfoRes(PeiwanProfileInfo info) {
        if (info != null) {
            RoomDetailRspInfo rsp = CoreFactory.getCore(IRoomV2Core.class).getRoomDetailInfo();
            if ((info.userType & 1) > 0) {
                if (rsp != null) {
                    if (rsp.channelDetail != null) {
                        if (rsp.channelDetail.receiveDetail != null) {
                            if (rsp.channelDetail.receiveDetail.uid == info.uid) {
                                setCurrentReceive(info.uid);
                            }
                        }
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void refeshData() {
        queryBalance();
    }

    /**
     * Looks for the uid in the freshly built receiver list first.
     */
    @CoreEvent(clientClass = IChannelUIClient.class)
    public void setCurrentReceive(long uid) {
        LogUtil.info(TAG, "setCurrentReceive  uid =" + uid, new Object[0]);
        List<ReceiverInfo> list = getReceiverList();
        boolean hasSetted = false;
        if (list.size() > 0) {
            for (ReceiverInfo info : list) {
                if (info.uid == uid) {
                    getView().setReceiver(info);
                    hasSetted = true;
                    break;
                }
            }
        }
        if (!hasSetted) { //房间嘉宾中找不到，查询用户信息
            // Falls back to cached profile data. If that is also missing, no receiver is set.
            PeiwanInfo info = CoreApiManager.getInstance().getApi(ProfileApi.class).getPeiwanInfo(uid);
            if (info != null) {
                ReceiverInfo receiverInfo = new ReceiverInfo(info.uid, info.attrAvatar, info.attrNick);
                getView().setReceiver(receiverInfo);
            }
        }
    }

    /**
     * Removes pending broadcast posts so none runs after the presenter is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(broadcastRunnable);
    }
}

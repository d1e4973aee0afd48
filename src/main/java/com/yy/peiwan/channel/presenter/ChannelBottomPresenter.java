/*
 * Drives a room screen's bottom bar. It picks the order icon and the voice icon for the current
 * user's role (receiver, boss, peipei or plain user) and turns taps on them into IRoomV2Core
 * requests. orderVoice and cancelOrder send those requests and set the inherited cancelling and
 * orderState fields. The @CoreEvent handlers then take the replies and broadcasts, clear or
 * advance those fields and redraw the icons. In this file the order and voice icons change only
 * through setIconState and setVoiceIconState, so the fields other handlers branch on match what is
 * shown.
 */
package com.yy.peiwan.channel.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.centerorder.ICenterOrderClient;
import com.yy.core.centerorder.OrderChannelBCContent;
import com.yy.core.centerorder.OrderChannelBCEntity;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.consts.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.hiido.HiidoStatisticCore;
import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IBossRoomCoreExt;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.CancelWaitEntity;
import com.yy.core.room.protocol.RoomBroadcastInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomProtocol;
import com.yy.core.room.protocol.RoomUserRole;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.core.speedorder.SInterOrderClient;
import com.yy.core.speedorder.bean.AOrderStatuChangeBean;
import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.channel.ChannelGiftComponent;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.order.OneKeyOrderComponent;
import com.yy.peiwan.channel.order.OrderListComponent;
import com.yy.peiwan.channel.type.TypeTip;
import com.yy.peiwan.channel.view.IChannelBottomComponent;
import com.yy.peiwan.channel.waitlist.WaitListComponent;
import com.yy.peiwan.util.ViewUtils;
import com.yymobile.core.CoreFactory;

/**
 * Presenter for the room bottom bar. iconState, voiceIconState, orderState, pushId, cancelling,
 * activity and fragmentManager are not declared here and come from BaseChannelBottomPresenter. In
 * this file orderState takes three values: 1 while a boss order request is out, 2 after it
 * succeeds, and 0 otherwise.
 */
public class ChannelBottomPresenter extends BaseChannelBottomPresenter {
    public static final String TAG = ChannelBottomPresenter.class.getSimpleName();
    // Seat state of the last room detail, compared on each broadcast for the seat-change toasts.
    private boolean wasOnSeat;
    /**
     * Unlike wasOnSeat, which follows isSelfBoss(), this follows isBoss() for the user's own uid,
     * so the two flags can change separately.
     */
    private boolean wasBossOnSeat;

    /**
     * The activity and fragment manager are kept by the base class and used to show the wait-list,
     * order-list, one-key-order and gift fragments until onDestroy clears them.
     */
    public ChannelBottomPresenter(Activity activity, FragmentManager fragmentManager) {
        super(activity, fragmentManager);
    }

    /**
     * Records the icon state before showing it, because other handlers branch on iconState.
     */
    private void setIconState(int waitNum, BaseChannelBottomPresenter.IconState iconState) {
        this.iconState = iconState;
        getView().setIcon(waitNum, iconState);
    }

    /**
     * voiceIconState is read back in updateVoiceIcon and in the click handlers, so it must stay
     * in step with the view.
     */
    private void setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState voiceIconState) {
        this.voiceIconState = voiceIconState;
        getView().setVoiceIcon(voiceIconState);
    }

    /**
     * Asks the room core whether the user's own uid holds a seat and pushes that boolean to the
     * view. It runs after every room detail update and every up/down reply, so the seat indicator
     * follows the server.
     */
    private void updateSeatStatus() {
        if (!CoreFactory.getCore(IRoomV2Core.class).isInSeat(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())) {
            getView().setInSeat(false);
        } else {
            getView().setInSeat(true);
        }
    }

    /**
     * Picks the voice icon from the first branch that matches, in this order: receiver, boss, user
     * in a non-peipei room, seated peipei, order already accepted (orderState 2), then a kept
     * wait_list icon, and tryvoice as the fallback. Example: a plain user in a peipei room with
     * orderState 0 and the wait_list icon showing keeps wait_list; the same user with any other
     * icon gets tryvoice.
     */
    private void updateVoiceIcon() {
        if (CoreFactory.getCore(IRoomV2Core.class).isSelfReceiver()) {
            // A pushed order (pushId) is still out, so the compere is offered cancel
            // instead of one-key order.
            if (pushId > 0) {
                setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.cancelOrder);
            } else {
                setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.oneKeyOrder);
            }
        } else if (CoreFactory.getCore(IRoomV2Core.class).isSelfBoss()) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.downseat);
        } else if (!CoreFactory.getCore(IRoomV2Core.class).isPeiPeiRoom()) {
            // Outside peipei rooms a plain user can only leave a seat, so the voice icon is either
            // downseat or hidden.
            if (CoreFactory.getCore(IRoomV2Core.class).isInSeat(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())) {
                setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.downseat);
            } else {
                setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.gone);
            }
        } else if (CoreFactory.getCore(IRoomV2Core.class).isSelfPeipei()) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.downseat);
            // This is the only branch here that also changes the order icon: a seated peipei
            // cannot order, so that icon is hidden.
            setIconState(0, BaseChannelBottomPresenter.IconState.gone);
        } else if (CoreFactory.getCore(IRoomV2Core.class).isSelfBoss() || orderState == 2) {
            // Once a boss order has gone through (orderState 2), the voice icon stays hidden until
            // cancel or down-seat handling resets orderState.
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.gone);
        } else if (voiceIconState == BaseChannelBottomPresenter.VoiceIconState.wait_list) {
            // Re-applying wait_list keeps a user who is waiting in the queue on that icon instead
            // of falling through to tryvoice.
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.wait_list);
        } else {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.tryvoice);
        }
    }

    /**
     * Full redraw of the bar. It first clears the boss core's pending-order flag, then sets the
     * order icon by role, the seat status, the voice icon, the hidden server icon and a visible
     * gift icon.
     */
    @Override
    public void updateIcon() {
        ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).setOrderPending(false);
        if (CoreFactory.getCore(IRoomV2Core.class).isSelfReceiver()) {
            setIconState(0, BaseChannelBottomPresenter.IconState.order_list);
        } else if (CoreFactory.getCore(IRoomV2Core.class).isSelfBoss()) {
            setIconState(0, BaseChannelBottomPresenter.IconState.order);
        } else if (CoreFactory.getCore(IRoomV2Core.class).getUserRole() == RoomUserRole.bossOnWait) {
            // A waiting boss sees the room's waitNum on the waiting icon. It falls back to 0 when
            // no room detail or channelDetail is loaded yet, e.g. waitNum 3 gives a badge of 3, a
            // null detail gives 0.
            setIconState((CoreFactory.getCore(IRoomV2Core.class).getRoomDetailInfo() == null || CoreFactory.getCore(IRoomV2Core.class).getRoomDetailInfo().channelDetail == null) ? 0 : CoreFactory.getCore(IRoomV2Core.class).getRoomDetailInfo().channelDetail.waitNum, BaseChannelBottomPresenter.IconState.waiting);
        } else {
            setIconState(0, BaseChannelBottomPresenter.IconState.I_want_order);
        }
        updateSeatStatus();
        // A peipei waiting in the queue keeps the wait_list icon no matter what updateVoiceIcon
        // would choose.
        if (CoreFactory.getCore(IRoomV2Core.class).getUserRole() == RoomUserRole.peiwanOnWait) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.wait_list);
        } else {
            updateVoiceIcon();
        }
        // Runs after the voice icon is chosen, so in a peipei room a waiting boss always ends up
        // with no voice icon.
        if (CoreFactory.getCore(IRoomV2Core.class).isPeiPeiRoom() && CoreFactory.getCore(IRoomV2Core.class).getUserRole() == RoomUserRole.bossOnWait) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.gone);
        }
        getView().setServerIcon(BaseChannelBottomPresenter.ServerIconState.gone);
        getView().showGiftIcon(true);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void orderVoice() {
        if (CoreFactory.getCore(IRoomV2Core.class).isSelfReceiver()) {
            ViewUtils.showFragment(activity, fragmentManager, WaitListComponent.class, "wait_list");
        } else if (CoreFactory.getCore(IRoomV2Core.class).isSelfBoss()) {
            ViewUtils.showFragment(activity, fragmentManager, OrderListComponent.class, "order_list");
            HiidoStatisticCore.getInstance().reportEvent("0301", "0009");
        } else if (orderState == 1) {
            // Shows "entering the waiting area" while the earlier order request has not been
            // answered.
            getView().setHint("正在进入等候区!");
        } else if (getView().isWaitingShown()) {
            Bundle bundle = new Bundle();
            // The waiting panel is already open, so the wait-list fragment is opened with opt 1
            // instead of sending a new request; cancelOrder opens the same fragment with opt 2.
            bundle.putInt("opt", 1);
            ViewUtils.showFragmentWithArgs(activity, fragmentManager, bundle, WaitListComponent.class, "wait_list");
        } else {
            // cancelling is cleared only by onGetUpDownInfo or onUpDownReqTimeout. Until one of
            // them arrives, every seat action here is refused with a toast.
            if (cancelling) {
                getView().setHint("操作太频繁");
                return;
            }
            // Marks the request as in flight once it is sent, so a repeated tap reports
            // "entering the wait area" on the next click instead of sending a second request.
            orderState = 1;
            cancelling = true;
            // Passes whether the user is a seated peipei. orderState returns to 0 on failure in
            // onBossDiandan or on timeout in onUpDownReqTimeout, and becomes 2 on success in
            // onBossDiandan.
            CoreFactory.getCore(IRoomV2Core.class).bossOrder(CoreFactory.getCore(IRoomV2Core.class).isSelfPeipei());
            HiidoStatisticCore.getInstance().reportEvent("0301", "0002");
        }
    }

    @Override
    public void cancelOrder() {
        if (CoreFactory.getCore(IRoomV2Core.class).isSelfReceiver()) {
            if (voiceIconState == BaseChannelBottomPresenter.VoiceIconState.cancelOrder) {
                // A pushed order is out (see showCancelOrder), so the tap asks to cancel it;
                // otherwise the compere gets the one-key-order panel.
                getView().showCancelOrderDialog();
            } else {
                ViewUtils.showFragment(activity, fragmentManager, OneKeyOrderComponent.class, "one_key_order");
                HiidoStatisticCore.getInstance().reportEvent("0301", "0005");
            }
        } else if (CoreFactory.getCore(IRoomV2Core.class).isSelfBoss()) {
            if (cancelling) {
                getView().setHint("操作太频繁");
            } else {
                cancelling = true;
                // A boss leaves the seat or cancels the wait; the reply arrives in
                // onBossCancelWait or onBossDownSeat, which both reset orderState.
                CoreFactory.getCore(IRoomV2Core.class).bossCancel(true);
            }
        } else {
            HiidoStatisticCore.getInstance().reportEvent("0301", "0003");
            if (voiceIconState == BaseChannelBottomPresenter.VoiceIconState.wait_list) {
                Bundle bundle = new Bundle();
                bundle.putInt("opt", 2);
                // A user waiting in the queue opens the wait-list fragment with opt 2 rather than
                // sending a request directly.
                ViewUtils.showFragmentWithArgs(activity, fragmentManager, bundle, WaitListComponent.class, "wait_list");
            } else if (!CoreFactory.getCore(IRoomV2Core.class).isPeiPeiRoom()) {
                // Logs "current user is not a peipei, reaching here is a misoperation" and does
                // nothing else.
                LogUtil.info(TAG, "当前用户不是陪陪，进入这里应该是误操作", new Object[0]);
            } else if (!CoreFactory.getCore(IRoomV2Core.class).isSelfPeipei()) {
                // A plain user in a peipei room asks to wait for a peipei seat. With free seats
                // the request is gated by cancelling and the icon waits for the reply.
                if (!CoreFactory.getCore(IRoomV2Core.class).isPeipeiSeatFull()) {
                    if (cancelling) {
                        getView().setHint("操作太频繁");
                    } else {
                        cancelling = true;
                        CoreFactory.getCore(IRoomV2Core.class).peipeiStartWait();
                    }
                } else {
                    // With every seat taken, the request is sent without the cancelling gate. The
                    // icon and the core's user role switch to the waiting state at once, without
                    // waiting for a reply.
                    CoreFactory.getCore(IRoomV2Core.class).peipeiStartWait();
                    setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.wait_list);
                    CoreFactory.getCore(IRoomV2Core.class).setUserRole(RoomUserRole.peiwanOnWait);
                }
            } else if (cancelling) {
                getView().setHint("操作太频繁");
            } else {
                cancelling = true;
                // A seated peipei leaves the seat; onPeipeiDownSeat redraws the icons on success.
                CoreFactory.getCore(IRoomV2Core.class).peipeiDownSeat();
            }
        }
    }

    @Override
    protected void resetOrderState() {
        if (CoreFactory.getCore(IRoomV2Core.class).isSelfReceiver()) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.oneKeyOrder);
        }
    }

    /** The chat room has no call-server button: its server icon stays gone. */
    @Override
    public void tryVoice() {
    }

    @Override
    protected void showCancelOrder() {
        // The cancel icon is shown only to the compere, and only while a pushed order is out.
        if (CoreFactory.getCore(IRoomV2Core.class).isSelfReceiver() && pushId > 0) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.cancelOrder);
        }
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onBossSeatClick() {
        getView().startOrder();
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onUpdateWaitNum(int waitMode, int myPosition, int total) {
        LogUtil.debug("ChannelBottomComponent", "->onUpdateWaitNum ", new Object[0]);
        if (iconState == BaseChannelBottomPresenter.IconState.waiting) {
            getView().setBadgeCount(myPosition);
        }
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onRequestJoinChannel(ChannelInfo channelInfo, CoreError coreError) {
        if (coreError == null) {
            updateSeatStatus();
            if (CoreFactory.getCore(IRoomV2Core.class).isSelfReceiver()) {
                setIconState(0, BaseChannelBottomPresenter.IconState.order_list);
            } else if (CoreFactory.getCore(IRoomV2Core.class).isSelfBoss()) {
                setIconState(0, BaseChannelBottomPresenter.IconState.order);
            } else {
                setIconState(0, BaseChannelBottomPresenter.IconState.I_want_order);
                if (CoreFactory.getCore(IRoomV2Core.class).isSelfPeipei()) {
                    setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.gone);
                }
            }
            updateVoiceIcon();
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onPeipeiCancelWait(UpDownInfo res) {
        LogUtil.info(TAG, "onPeipeiCancelWait info" + res, new Object[0]);
        if (res.result == 0) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.tryvoice);
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onPeipeiUpSeat(UpDownInfo res) {
        LogUtil.info(TAG, "onPeipeiUpSeat info" + res, new Object[0]);
        if (res.result == 0) {
            updateVoiceIcon();
            setIconState(0, BaseChannelBottomPresenter.IconState.gone);
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onPeipeiDownSeat(UpDownInfo res) {
        LogUtil.info(TAG, "onPeipeiDownSeat info" + res, new Object[0]);
        // After leaving the seat the user can order again, so the order icon returns to
        // I_want_order.
        if (res.result == 0) {
            updateVoiceIcon();
            setIconState(0, BaseChannelBottomPresenter.IconState.I_want_order);
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onBossCancelWait(UpDownInfo res) {
        LogUtil.info(TAG, "onBossCancelWait info" + res, new Object[0]);
        if (res.result == 0) {
            orderState = 0;
            setIconState(res.waitNum, BaseChannelBottomPresenter.IconState.I_want_order);
            updateVoiceIcon();
        } else if (StringUtil.isNullOrEmpty(res.msg)) {
            getView().setHint("操作失败");
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onBossDiandan(UpDownInfo res) {
        LogUtil.info(TAG, "onBossDiandan info" + res, new Object[0]);
        if (res.result == 0) {
            orderState = 2;
            setIconState(res.waitNum, BaseChannelBottomPresenter.IconState.waiting);
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.gone);
            return;
        }
        orderState = 0;
        if (StringUtil.isNullOrEmpty(res.msg)) {
            getView().setHint("操作失败");
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onBossDownSeat(UpDownInfo res) {
        onBossCancelWait(res);
    }

    @CoreEvent(clientClass = ICenterOrderClient.class)
    public void onOrderChannelBC(OrderChannelBCEntity entity) {
        // A null entity, a non-zero result or missing or empty content is ignored.
        if (entity != null && entity.result == 0 && entity.content != null && !entity.content.isEmpty()) {
            LogUtil.debug(TAG, "onOrderChannelBC", new Object[0]);
            if (CoreFactory.getCore(IRoomV2Core.class).isSelfBoss()) {
                OrderChannelBCContent content = entity.content.get(0);
                long myUid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
                if (content.status == 101 && content.bossUid == myUid) {
                    getView().showRedDot();
                    NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onShowWaitPayUi(TypeTip.Type_Wait_Pay);
                    return;
                }
                getView().hideRedDots();
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onHideWaitPayUi();
            }
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void getRoomBroadcastInfo(RoomBroadcastInfo broadcastInfo) {
        // For the compere, broadcast types 1 and 2 turn on the red dot; this handler never hides
        // it.
        if (broadcastInfo != null && (broadcastInfo.type == 2 || broadcastInfo.type == 1) && CoreFactory.getCore(IRoomV2Core.class).isSelfReceiver()) {
            getView().showRedDot();
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onCancelBroadcast(CancelWaitEntity entity) {
        if (entity == null || entity.userList == null) {
            return;
        }
        // 1-based position of the current user in the wait list, 0 when absent
        int position = 0;
        int index = 0;
        while (true) {
            if (index >= entity.userList.size()) {
                break;
            } else if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() == entity.userList.get(index).uid) {
                position = index + 1;
                break;
            } else {
                index++;
            }
        }
        onUpdateWaitNum(1, position, entity.userList.size());
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onAudioCaptureErrorNotify() {
        getView().checkMicPermission();
    }

    @CoreEvent(clientClass = SInterOrderClient.class)
    public void notifyASpeedOrderStatus(AOrderStatuChangeBean orderStatusInfo) {
        if (CoreFactory.getCore(IRoomV2Core.class).isSelfBoss() && orderStatusInfo != null && orderStatusInfo.content != null && orderStatusInfo.content.size() > 0) {
            if (orderStatusInfo.content.get(0).status == 101 && orderStatusInfo.content.get(0).type == 104) {
                getView().showRedDot();
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onShowWaitPayUi(TypeTip.Type_Wait_Pay);
                return;
            }
            getView().hideRedDots();
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onHideWaitPayUi();
        }
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onToggleAwardIcon(boolean show) {
        LogUtil.info(TAG, "onToggleAwardIcon  show = " + show, new Object[0]);
        CoreFactory.getCore(IRoomV2Core.class).setAwardIconShown(show);
        getView().showGiftIcon(show);
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onUpDownReqTimeout(RoomProtocol.UpDownReq req) {
        getView().setHint("请求超时");
        cancelling = false;
        if (req.userType == IRoomV2Core.RoomUserType.Boss.mType && req.opeType == IRoomV2Core.OperType.OpenUpOrder.mType) {
            orderState = 0;
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo roomInfo) {
        LogUtil.debug("ChannelBottomComponent", "->onGetRoomDetailInfo", new Object[0]);
        if (roomInfo != null) {
            wasOnSeat = CoreFactory.getCore(IRoomV2Core.class).isSelfBoss();
            wasBossOnSeat = CoreFactory.getCore(IRoomV2Core.class).isBoss(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
            updateSeatStatus();
            if (CoreFactory.getCore(IRoomV2Core.class).isSelfReceiver()) {
                setIconState(0, BaseChannelBottomPresenter.IconState.order_list);
            } else if (CoreFactory.getCore(IRoomV2Core.class).isSelfBoss()) {
                setIconState(0, BaseChannelBottomPresenter.IconState.order);
            } else if (CoreFactory.getCore(IRoomV2Core.class).getUserRole() == RoomUserRole.bossOnWait) {
                setIconState((CoreFactory.getCore(IRoomV2Core.class).getRoomDetailInfo() == null || CoreFactory.getCore(IRoomV2Core.class).getRoomDetailInfo().channelDetail == null) ? 0 : CoreFactory.getCore(IRoomV2Core.class).getRoomDetailInfo().channelDetail.waitNum, BaseChannelBottomPresenter.IconState.waiting);
            } else {
                setIconState(0, BaseChannelBottomPresenter.IconState.I_want_order);
            }
            if (CoreFactory.getCore(IRoomV2Core.class).getUserRole() == RoomUserRole.peiwanOnWait) {
                setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.wait_list);
            } else {
                updateVoiceIcon();
            }
            if (CoreFactory.getCore(IRoomV2Core.class).isPeiPeiRoom() && CoreFactory.getCore(IRoomV2Core.class).getUserRole() == RoomUserRole.bossOnWait) {
                setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.gone);
            }
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetUpDownInfo(UpDownInfo info) {
        cancelling = false;
        updateSeatStatus();
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onRoomDetailInfoBroadcast(RoomDetailRspInfo roomInfo) {
        if (roomInfo != null) {
            // The was* flags hold the seat state from the previous detail message. They are
            // compared before being overwritten, so each transition gives exactly one toast.
            if (!wasOnSeat && CoreFactory.getCore(IRoomV2Core.class).isSelfBoss()) {
                getView().setHint("您已上座");
            } else if (wasOnSeat && !CoreFactory.getCore(IRoomV2Core.class).isSelfBoss()) {
                getView().setHint("您已下座");
            }
            if (!wasBossOnSeat && CoreFactory.getCore(IRoomV2Core.class).isBoss(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())) {
                getView().setHint("您已上座");
            } else if (wasBossOnSeat && !CoreFactory.getCore(IRoomV2Core.class).isBoss(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())) {
                getView().setHint("您已下座");
            }
            wasOnSeat = CoreFactory.getCore(IRoomV2Core.class).isSelfBoss();
            wasBossOnSeat = CoreFactory.getCore(IRoomV2Core.class).isBoss(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
            updateSeatStatus();
            if (CoreFactory.getCore(IRoomV2Core.class).isSelfReceiver()) {
                setIconState(0, BaseChannelBottomPresenter.IconState.order_list);
            } else if (CoreFactory.getCore(IRoomV2Core.class).isSelfBoss()) {
                // Once the user is a seated boss the queued order is done, so orderState goes back
                // to 0 and updateVoiceIcon below takes the boss branch.
                orderState = 0;
                setIconState(0, BaseChannelBottomPresenter.IconState.order);
            } else {
                LogUtil.info(TAG, "onRoomDetailInfoBroadcast orderState =" + orderState + " RoomV2Core.getInstance().getCurrentUserRole() = " + CoreFactory.getCore(IRoomV2Core.class).getUserRole().val, new Object[0]);
                // While a boss order is accepted (orderState 2) the waiting icon is kept rather
                // than reset to I_want_order.
                if (orderState != 2) {
                    setIconState(0, BaseChannelBottomPresenter.IconState.I_want_order);
                }
                if (CoreFactory.getCore(IRoomV2Core.class).isSelfPeipei() || CoreFactory.getCore(IRoomV2Core.class).getUserRole() == RoomUserRole.peiwanOnWait) {
                    // Seated peipeis and peipeis waiting in the queue never see the order icon.
                    setIconState(0, BaseChannelBottomPresenter.IconState.gone);
                }
                // A wait_list icon left over after the user is no longer peiwanOnWait reverts to
                // tryvoice. Otherwise updateVoiceIcon would keep wait_list through its kept-state
                // branch.
                if (CoreFactory.getCore(IRoomV2Core.class).isPeiPeiRoom() && CoreFactory.getCore(IRoomV2Core.class).getUserRole() != RoomUserRole.peiwanOnWait && voiceIconState == BaseChannelBottomPresenter.VoiceIconState.wait_list && !CoreFactory.getCore(IRoomV2Core.class).isSelfPeipei()) {
                    setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.tryvoice);
                }
            }
            // Runs for every role as the last step, so its choice decides the final voice icon.
            updateVoiceIcon();
        }
    }

    @Override
    @CoreEvent(clientClass = IChannelUIClient.class)
    public void openRewardPanel() {
        HiidoStatisticCore.getInstance().reportEvent("0104", "0006");
        if (fragmentManager.findFragmentByTag("channel_gift_new") == null || !(fragmentManager.findFragmentByTag("channel_gift_new") instanceof ChannelGiftComponent)) {
            ViewUtils.showFragment(activity, fragmentManager, ChannelGiftComponent.class, "channel_gift_new");
        } else {
            ((ChannelGiftComponent) fragmentManager.findFragmentByTag("channel_gift_new")).showGiftDialog();
        }
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void setChatHidden(boolean isHidden) {
        if (isHidden) {
            getView().setBarVisibility(View.GONE);
        } else {
            getView().setBarVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
        fragmentManager = null;
    }
}

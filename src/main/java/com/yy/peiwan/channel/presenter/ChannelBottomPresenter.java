package com.yy.peiwan.channel.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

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
import com.yy.mobile.util.log.LogHelper;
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

public class ChannelBottomPresenter extends BaseChannelBottomPresenter {
    public static final String TAG = ChannelBottomPresenter.class.getSimpleName();

    public ChannelBottomPresenter(Activity activity, FragmentManager fragmentManager) {
        super(activity, fragmentManager);
    }

    /**
     * Records the icon state before showing it, because other handlers branch on mIconState.
     */
    private void setIconState(int waitNum, BaseChannelBottomPresenter.IconState iconState) {
        this.mIconState = iconState;
        getView().showIconState(waitNum, iconState);
    }

    /**
     * mVoiceIconState is read back in updateVoiceIcon and in the click handlers, so it must stay
     * in step with the view.
     */
    private void setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState voiceIconState) {
        this.mVoiceIconState = voiceIconState;
        getView().showVoiceIconState(voiceIconState);
    }

    private void updateSeatStatus() {
        if (!((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isInSeat(((AuthCoreApi) CoreApiManager.getInstance().getApi(AuthCoreApi.class)).getUserId())) {
            getView().setSeated(false);
        } else {
            getView().setSeated(true);
        }
    }

    /**
     * Branch order matters. Compere is checked first, then being on a seat, then non-peiwan users,
     * and the peiwan cases last. A non-peiwan user in a seat gets the down-seat icon, otherwise no
     * voice icon.
     */
    private void updateVoiceIcon() {
        if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isCompere()) {
            // A positive mOrderTime means an order is running, so the compere is offered cancel
            // instead of one-key order.
            if (this.mOrderTime > 0) {
                setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.cancelOrder);
            } else {
                setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.oneKeyOrder);
            }
        } else if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isOnSeat()) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.downseat);
        } else if (!((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isPeiwan()) {
            if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isInSeat(((AuthCoreApi) CoreApiManager.getInstance().getApi(AuthCoreApi.class)).getUserId())) {
                setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.downseat);
            } else {
                setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.gone);
            }
        } else if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isSelfPeipei()) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.downseat);
            // A seated peiwan also loses the order icon.
            setIconState(0, BaseChannelBottomPresenter.IconState.gone);
        } else if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isOnSeat() || this.mOrderState == 2) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.gone);
        } else if (this.mVoiceIconState == BaseChannelBottomPresenter.VoiceIconState.wait_list) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.wait_list);
        } else {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.tryvoice);
        }
    }

    @Override
    public void refresh() {
        ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).setOrderPending(false);
        if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isCompere()) {
            setIconState(0, BaseChannelBottomPresenter.IconState.order_list);
        } else if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isOnSeat()) {
            setIconState(0, BaseChannelBottomPresenter.IconState.order);
        } else if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getUserRole() == RoomUserRole.bossOnWait) {
            // Same null-guarded wait count as in onGetRoomDetailInfo.
            setIconState((((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getRoomDetailInfo() == null || ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getRoomDetailInfo().channelDetail == null) ? 0 : ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getRoomDetailInfo().channelDetail.waitNum, BaseChannelBottomPresenter.IconState.waiting);
        } else {
            setIconState(0, BaseChannelBottomPresenter.IconState.I_want_order);
        }
        updateSeatStatus();
        // A waiting peiwan keeps the wait-list icon. updateVoiceIcon would only keep it if the
        // current state already were wait_list.
        if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getUserRole() == RoomUserRole.peiwanOnWait) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.wait_list);
        } else {
            updateVoiceIcon();
        }
        // Applied last so it overrides whatever the voice icon branches above chose.
        if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isPeiwan() && ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getUserRole() == RoomUserRole.bossOnWait) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.gone);
        }
        getView().showServerIconState(BaseChannelBottomPresenter.ServerIconState.gone);
        getView().showAwardIcon(true);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onIconClick() {
        if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isCompere()) {
            ViewUtils.showFragment(this.mActivity, this.mFragmentManager, WaitListComponent.class, "wait_list");
        } else if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isOnSeat()) {
            ViewUtils.showFragment(this.mActivity, this.mFragmentManager, OrderListComponent.class, "order_list");
            HiidoStatisticCore.getInstance().reportEvent("0301", "0009");
        } else if (this.mOrderState == 1) {
            getView().showToast("正在进入等候区!");
        } else if (getView().isSeated()) {
            Bundle bundle = new Bundle();
            bundle.putInt("opt", 1);
            ViewUtils.showFragmentWithArgs(this.mActivity, this.mFragmentManager, bundle, WaitListComponent.class, "wait_list");
        } else {
            // Marks the request as in flight before the busy check, so a repeated tap reports
            // "entering the wait area" on the next click instead of sending a second request.
            this.mOrderState = 1;
            // mClickBusy is cleared only by onGetUpDownInfo or onUpDownReqTimeout. Until one of
            // them arrives, every seat action here is refused with a toast.
            if (this.mClickBusy) {
                getView().showToast("操作太频繁");
                return;
            }
            this.mClickBusy = true;
            ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).bossOrder(((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isSelfPeipei());
            HiidoStatisticCore.getInstance().reportEvent("0301", "0002");
        }
    }

    @Override
    public void onVoiceClick() {
        if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isCompere()) {
            if (this.mVoiceIconState == BaseChannelBottomPresenter.VoiceIconState.cancelOrder) {
                getView().showCancelOrderDialog();
            } else {
                ViewUtils.showFragment(this.mActivity, this.mFragmentManager, OneKeyOrderComponent.class, "one_key_order");
                HiidoStatisticCore.getInstance().reportEvent("0301", "0005");
            }
        } else if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isOnSeat()) {
            if (this.mClickBusy) {
                getView().showToast("操作太频繁");
            } else {
                this.mClickBusy = true;
                ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).bossCancel(true);
            }
        } else {
            HiidoStatisticCore.getInstance().reportEvent("0301", "0003");
            if (this.mVoiceIconState == BaseChannelBottomPresenter.VoiceIconState.wait_list) {
                Bundle bundle = new Bundle();
                bundle.putInt("opt", 2);
                ViewUtils.showFragmentWithArgs(this.mActivity, this.mFragmentManager, bundle, WaitListComponent.class, "wait_list");
            } else if (!((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isPeiwan()) {
                // A non-peiwan user reaching this branch is only logged; no request is sent.
                LogHelper.info(TAG, "当前用户不是陪陪，进入这里应该是误操作", new Object[0]);
            } else if (!((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isSelfPeipei()) {
                if (!((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isPeipeiSeatFull()) {
                    if (this.mClickBusy) {
                        getView().showToast("操作太频繁");
                    } else {
                        this.mClickBusy = true;
                        ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).peipeiStartWait();
                    }
                } else {
                    ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).peipeiStartWait();
                    // When peiwan seats are full, the up-seat request still goes out without the
                    // busy guard. The UI and the core role switch to waiting immediately rather
                    // than on the reply.
                    setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.wait_list);
                    ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).setUserRole(RoomUserRole.peiwanOnWait);
                }
            } else if (this.mClickBusy) {
                getView().showToast("操作太频繁");
            } else {
                this.mClickBusy = true;
                ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).peipeiDownSeat();
            }
        }
    }

    @Override
    protected void showOneKeyOrderIcon() {
        if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isCompere()) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.oneKeyOrder);
        }
    }

    @Override
    protected void showCancelOrderIcon() {
        // The cancel icon is shown only to the compere, and only while an order time is set.
        if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isCompere() && this.mOrderTime > 0) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.cancelOrder);
        }
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onBossSeatClick() {
        getView().onBossSeatClicked();
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onUpdateWaitNum(int waitMode, int offer, int total) {
        LogHelper.debug("ChannelBottomComponent", "->onUpdateWaitNum ", new Object[0]);
        // Wait counts are ignored unless the icon is currently in the waiting state.
        if (this.mIconState == BaseChannelBottomPresenter.IconState.waiting) {
            getView().updateWaitNum(offer);
        }
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onRequestJoinChannel(ChannelInfo channelInfo, CoreError coreError) {
        // Any join error leaves the bottom bar unchanged.
        if (coreError == null) {
            updateSeatStatus();
            if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isCompere()) {
                setIconState(0, BaseChannelBottomPresenter.IconState.order_list);
            } else if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isOnSeat()) {
                setIconState(0, BaseChannelBottomPresenter.IconState.order);
            } else {
                setIconState(0, BaseChannelBottomPresenter.IconState.I_want_order);
                if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isSelfPeipei()) {
                    setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.gone);
                }
            }
            // Runs after the role-based icon setup above and can replace the voice icon chosen
            // there.
            updateVoiceIcon();
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onPeipeiCancelWait(UpDownInfo res) {
        LogHelper.info(TAG, "onPeipeiCancelWait info" + res, new Object[0]);
        // A result of 0 marks success. On failure the icons are left as they are.
        if (res.result == 0) {
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.tryvoice);
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onPeipeiUpSeat(UpDownInfo res) {
        LogHelper.info(TAG, "onPeipeiUpSeat info" + res, new Object[0]);
        if (res.result == 0) {
            updateVoiceIcon();
            setIconState(0, BaseChannelBottomPresenter.IconState.gone);
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onPeipeiDownSeat(UpDownInfo res) {
        LogHelper.info(TAG, "onPeipeiDownSeat info" + res, new Object[0]);
        if (res.result == 0) {
            updateVoiceIcon();
            setIconState(0, BaseChannelBottomPresenter.IconState.I_want_order);
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onBossCancelWait(UpDownInfo res) {
        LogHelper.info(TAG, "onBossCancelWait info" + res, new Object[0]);
        if (res.result == 0) {
            this.mOrderState = 0;
            setIconState(res.waitNum, BaseChannelBottomPresenter.IconState.I_want_order);
            updateVoiceIcon();
        } else if (StringUtil.isNullOrEmpty(res.msg)) {
            getView().showToast("操作失败");
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onBossDiandan(UpDownInfo res) {
        LogHelper.info(TAG, "onBossDiandan info" + res, new Object[0]);
        if (res.result == 0) {
            // State 2 keeps the waiting icon through later room broadcasts.
            this.mOrderState = 2;
            setIconState(res.waitNum, BaseChannelBottomPresenter.IconState.waiting);
            setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.gone);
            return;
        }
        // Any failed order reply returns the state to idle so the user can try again.
        this.mOrderState = 0;
        if (StringUtil.isNullOrEmpty(res.msg)) {
            getView().showToast("操作失败");
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onBossDownSeat(UpDownInfo res) {
        // A boss leaving the seat is handled exactly like cancelling the wait.
        onBossCancelWait(res);
    }

    @CoreEvent(clientClass = ICenterOrderClient.class)
    public void onOrderChannelBC(OrderChannelBCEntity entity) {
        // A null entity, a non-zero result or missing content is ignored. content.get(0) assumes
        // at least one item.
        if (entity != null && entity.result == 0 && entity.content != null) {
            LogHelper.debug(TAG, "onOrderChannelBC", new Object[0]);
            if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isOnSeat()) {
                OrderChannelBCContent content = entity.content.get(0);
                long rpq = ((AuthCoreApi) CoreApiManager.getInstance().getApi(AuthCoreApi.class)).getUserId();
                // The notice is shown only when the broadcast concerns this user as boss and
                // carries the matched status. Any other case hides it.
                if (content.status == 101 && content.bossUid == rpq) {
                    getView().showOrderNotice();
                    NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onShowWaitPayUi(TypeTip.Type_Wait_Pay);
                    return;
                }
                getView().hideOrderNotice();
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onHideWaitPayUi();
            }
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void getRoomBroadcastInfo(RoomBroadcastInfo broadcastInfo) {
        if (broadcastInfo != null && (broadcastInfo.type == 2 || broadcastInfo.type == 1) && ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isCompere()) {
            getView().showOrderNotice();
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onCancelBroadcast(CancelWaitEntity entity) {
        if (entity == null || entity.userList == null) {
            return;
        }
        // 1-based position of the current user in the wait list, 1 when absent
        int position = 1;
        int index = 0;
        while (true) {
            if (index >= entity.userList.size()) {
                break;
            } else if (((AuthCoreApi) CoreApiManager.getInstance().getApi(AuthCoreApi.class)).getUserId() == entity.userList.get(index).uid) {
                position = index + 1;
                break;
            } else {
                index++;
            }
        }
        // Reuses the wait-count handler, so the number only reaches the view while the icon is in
        // the waiting state.
        onUpdateWaitNum(1, position, entity.userList.size());
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onAudioCaptureErrorNotify() {
        getView().showAudioCaptureError();
    }

    @CoreEvent(clientClass = SInterOrderClient.class)
    public void notifyASpeedOrderStatus(AOrderStatuChangeBean orderStatusInfo) {
        // Only the first content item is inspected, and only while the user is on a seat.
        if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isOnSeat() && orderStatusInfo != null && orderStatusInfo.content != null && orderStatusInfo.content.size() > 0) {
            if (orderStatusInfo.content.get(0).status == 101 && orderStatusInfo.content.get(0).type == 104) {
                getView().showOrderNotice();
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onShowWaitPayUi(TypeTip.Type_Wait_Pay);
                return;
            }
            getView().hideOrderNotice();
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onHideWaitPayUi();
        }
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onToggleAwardIcon(boolean show) {
        LogHelper.info(TAG, "onToggleAwardIcon  show = " + show, new Object[0]);
        ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).setAwardIconShown(show);
        getView().showAwardIcon(show);
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onUpDownReqTimeout(RoomProtocol.UpDownReq req) {
        getView().showToast("请求超时");
        this.mClickBusy = false;
        // A boss open-order timeout returns the order state to idle, so the next icon click sends
        // a new request.
        if (req.userType == IRoomV2Core.RoomUserType.Boss.mType && req.opeType == IRoomV2Core.OperType.OpenUpOrder.mType) {
            this.mOrderState = 0;
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo roomInfo) {
        LogHelper.debug("ChannelBottomComponent", "->onGetRoomDetailInfo", new Object[0]);
        if (roomInfo != null) {
            // Seeds the seat snapshot so the first broadcast afterwards compares against real
            // state instead of the default false.
            this.mWasOnSeat = ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isOnSeat();
            this.mWasBossOnSeat = ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isBoss(((AuthCoreApi) CoreApiManager.getInstance().getApi(AuthCoreApi.class)).getUserId());
            updateSeatStatus();
            if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isCompere()) {
                setIconState(0, BaseChannelBottomPresenter.IconState.order_list);
            } else if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isOnSeat()) {
                setIconState(0, BaseChannelBottomPresenter.IconState.order);
            } else if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getUserRole() == RoomUserRole.bossOnWait) {
                // Falls back to 0 waiting users when the room detail or its channel detail is
                // missing, so no null dereference occurs.
                setIconState((((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getRoomDetailInfo() == null || ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getRoomDetailInfo().channelDetail == null) ? 0 : ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getRoomDetailInfo().channelDetail.waitNum, BaseChannelBottomPresenter.IconState.waiting);
            } else {
                setIconState(0, BaseChannelBottomPresenter.IconState.I_want_order);
            }
            if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getUserRole() == RoomUserRole.peiwanOnWait) {
                setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.wait_list);
            } else {
                updateVoiceIcon();
            }
            if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isPeiwan() && ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getUserRole() == RoomUserRole.bossOnWait) {
                setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.gone);
            }
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetUpDownInfo(UpDownInfo info) {
        // Any up/down reply releases the click guard.
        this.mClickBusy = false;
        updateSeatStatus();
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onRoomDetailInfoBroadcast(RoomDetailRspInfo roomInfo) {
        if (roomInfo != null) {
            // The mWas* flags hold the seat state from the previous detail message. They are
            // compared before being overwritten, so each transition gives exactly one toast.
            if (!this.mWasOnSeat && ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isOnSeat()) {
                getView().showToast("您已上座");
            } else if (this.mWasOnSeat && !((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isOnSeat()) {
                getView().showToast("您已下座");
            }
            if (!this.mWasBossOnSeat && ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isBoss(((AuthCoreApi) CoreApiManager.getInstance().getApi(AuthCoreApi.class)).getUserId())) {
                getView().showToast("您已上座");
            } else if (this.mWasBossOnSeat && !((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isBoss(((AuthCoreApi) CoreApiManager.getInstance().getApi(AuthCoreApi.class)).getUserId())) {
                getView().showToast("您已下座");
            }
            // The flags must be refreshed after the toasts above. Moving this earlier would
            // suppress every seat-change toast.
            this.mWasOnSeat = ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isOnSeat();
            this.mWasBossOnSeat = ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isBoss(((AuthCoreApi) CoreApiManager.getInstance().getApi(AuthCoreApi.class)).getUserId());
            updateSeatStatus();
            if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isCompere()) {
                setIconState(0, BaseChannelBottomPresenter.IconState.order_list);
            } else if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isOnSeat()) {
                // Being seated ends any pending order flow, so the order state is reset.
                this.mOrderState = 0;
                setIconState(0, BaseChannelBottomPresenter.IconState.order);
            } else {
                LogHelper.info(TAG, "onRoomDetailInfoBroadcast orderState =" + this.mOrderState + " RoomV2Core.getInstance().getCurrentUserRole() = " + ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getUserRole().val, new Object[0]);
                if (this.mOrderState != 2) {
                    setIconState(0, BaseChannelBottomPresenter.IconState.I_want_order);
                }
                // Peiwan who are seated or waiting never show the order icon, even after the line
                // above set it.
                if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isSelfPeipei() || ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getUserRole() == RoomUserRole.peiwanOnWait) {
                    setIconState(0, BaseChannelBottomPresenter.IconState.gone);
                }
                // A peiwan who left the wait role but still shows the wait-list icon, and is not
                // seated, falls back to the try-voice icon. This runs before updateVoiceIcon,
                // whose later wait_list branch keeps whatever state is current.
                if (((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isPeiwan() && ((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).getUserRole() != RoomUserRole.peiwanOnWait && this.mVoiceIconState == BaseChannelBottomPresenter.VoiceIconState.wait_list && !((IRoomV2Core) CoreFactory.getCore(IRoomV2Core.class)).isSelfPeipei()) {
                    setVoiceIconState(BaseChannelBottomPresenter.VoiceIconState.tryvoice);
                }
            }
            updateVoiceIcon();
        }
    }

    @Override
    @CoreEvent(clientClass = IChannelUIClient.class)
    public void openRewardPanel() {
        HiidoStatisticCore.getInstance().reportClick("0104", "0006");
        // Reuses an existing gift fragment under that tag when it has the expected type. Otherwise
        // a new one is shown.
        if (this.mFragmentManager.findFragmentByTag("channel_gift_new") == null || !(this.mFragmentManager.findFragmentByTag("channel_gift_new") instanceof ChannelGiftComponent)) {
            ViewUtils.showFragment(this.mActivity, this.mFragmentManager, ChannelGiftComponent.class, "channel_gift_new");
        } else {
            ((ChannelGiftComponent) this.mFragmentManager.findFragmentByTag("channel_gift_new")).showPanel();
        }
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void setChatHidden(boolean isHidden) {
        if (isHidden) {
            // 8 and 0 are the Android View.GONE and View.VISIBLE values.
            getView().setChatVisibility(8);
        } else {
            getView().setChatVisibility(0);
        }
    }

    @Override
    public void onDestroy() {
        // References are dropped after the base teardown so the presenter does not keep the
        // activity alive.
        super.onDestroy();
        this.mActivity = null;
        this.mFragmentManager = null;
    }
}

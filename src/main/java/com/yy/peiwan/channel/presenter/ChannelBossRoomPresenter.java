/*
 * Drives the bottom bar of a boss-room channel. It reads flags from the boss room core: whether
 * the user is in the boss room, isSelfServer, boss mode, seats and role. From these it sets three
 * view icons: the order icon, the call-server icon and the voice icon. Core events such as room
 * detail, seat replies, timeouts, joins and order broadcasts re-run refreshBottomIcons, updateIcon
 * or updateVoiceIcon. User taps in orderVoice, cancelOrder and tryVoice send core requests or open
 * fragments. A countdown started by tryVoice keeps the calling state until it ends. The shared
 * cancelling flag blocks a second seat request until a reply or timeout callback clears it.
 */
package com.yy.peiwan.channel.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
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
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.protocol.BossRoomProtocol;
import com.yy.core.room.protocol.LetUpDownInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserRole;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.core.speedorder.SInterOrderClient;
import com.yy.core.speedorder.bean.AOrderStatuChangeBean;
import com.yy.core.speedorder.bean.AOrderStatus;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.order.OneKeyOrderComponent;
import com.yy.peiwan.channel.order.OrderListComponent;
import com.yy.peiwan.channel.type.TypeTip;
import com.yy.peiwan.channel.view.IChannelBottomComponent;
import com.yy.peiwan.channel.waitlist.WaitListComponent;
import com.yy.peiwan.util.ViewUtils;
import com.yymobile.core.CoreFactory;

public class ChannelBossRoomPresenter extends BaseChannelBottomPresenter {
    /**
     * True from tryVoice until onFinish, a timeout, a refresh that finds hasServer or admin mode,
     * or onDestroy clears it. While true, refreshes leave the calling icon alone instead of
     * showing call_server.
     */
    private boolean timerRunning = false;

    /**
     * Ticks every 1000 ms for 61000 ms. The shown seconds are truncated by integer division, so
     * 60999 ms left shows 60 and 59999 shows 59.
     */
    private CountDownTimer callTimer = new CountDownTimer(61000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            timerRunning = true;
            getView().showTimer(millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            timerRunning = false;
            // timerRunning is cleared first so that refreshBottomIcons can bring back call_server
            // when the room still has no server.
            refreshBottomIcons();
            NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onTimerFinish();
        }
    };

    private ServerIconState serverIconState;

    public ChannelBossRoomPresenter(Activity context, FragmentManager manager) {
        super(context, manager);
    }

    /**
     * The stored iconState is what orderVoice checks before opening the order list.
     */
    private void setIconState(int position, IconState state) {
        iconState = state;
        getView().setIcon(position, state);
    }

    /**
     * Marks the boss core as calling exactly while calling, and fires the matching start or stop notice on
     * every state change, including repeated gone-to-gone changes.
     */
    private void setServerIconState(ServerIconState state) {
        serverIconState = state;
        getView().setServerIcon(state);
        ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).setCallingServer(state == ServerIconState.calling);
        if (state == ServerIconState.calling) {
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).callPresentStart();
        } else {
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).callPresentStop();
        }
    }

    private void setVoiceIconState(VoiceIconState state) {
        voiceIconState = state;
        getView().setVoiceIcon(state);
    }

    /**
     * The seat flag depends only on whether the logged-in user id holds a boss seat, independent
     * of which voice icon is chosen.
     */
    private void updateVoiceSeatState() {
        if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isBossSeat(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())) {
            LogUtil.info("ChannelBossRoomPresenter", "->voiceLogic in seat", new Object[0]);
            getView().setInSeat(true);
        } else {
            LogUtil.info("ChannelBossRoomPresenter", "->voiceLogic not in seat", new Object[0]);
            getView().setInSeat(false);
        }
    }

    /**
     * Order of checks decides priority: being in the boss room hides the voice icon even when the
     * user is the host or boss mode is on.
     */
    private void updateVoiceIcon() {
        if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isInBossRoom()) {
            setVoiceIconState(VoiceIconState.gone);
        } else if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isSelfServer()) {
            // No pushed order (pushId) offers one-key ordering; otherwise cancelling is offered.
            if (pushId <= 0) {
                setVoiceIconState(VoiceIconState.oneKeyOrder);
            } else {
                setVoiceIconState(VoiceIconState.cancelOrder);
            }
        } else if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isBossMode()) {
            if (!((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isSelfOnPeipeiSeat()) {
                // A wait_list state already set is kept, so a refresh does not reset a queued user
                // back to tryvoice.
                if (voiceIconState == VoiceIconState.wait_list) {
                    setVoiceIconState(VoiceIconState.wait_list);
                } else {
                    setVoiceIconState(VoiceIconState.tryvoice);
                }
            } else {
                setVoiceIconState(VoiceIconState.downseat);
            }
        } else if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isBossSeat(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())) {
            // Outside boss mode, a user who holds a boss seat is still offered leaving it.
            setVoiceIconState(VoiceIconState.downseat);
        } else {
            setVoiceIconState(VoiceIconState.gone);
        }
    }

    /**
     * Seat state is set first, then the order and call icons, then the voice icon. updateVoiceIcon
     * reads the current voiceIconState and pushId, so it runs last.
     */
    private void refreshBottomIcons() {
        updateVoiceSeatState();

        // Here isSelfServer is checked before the boss room, so it wins even inside the boss room;
        // updateIcon uses the opposite order.
        if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isSelfServer()) {
            setIconState(0, IconState.gone);
            setServerIconState(ServerIconState.gone);
        } else if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isInBossRoom()) {
            setIconState(0, IconState.order);
            // A seated host or live voice ends any pending call, so the countdown is stopped here and
            // the call icon hidden.
            if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).hasServer() || getView().isAdminMode()) {
                setServerIconState(ServerIconState.gone);
                callTimer.cancel();
                timerRunning = false;
            } else {
                // Example: a tap at 0 s followed by a refresh at 20 s leaves calling shown,
                // because the countdown is still running.
                if (!timerRunning) {
                    setServerIconState(ServerIconState.call_server);
                }
            }
        } else {
            setIconState(0, IconState.gone);
            setServerIconState(ServerIconState.gone);
        }

        updateVoiceIcon();
    }

    /**
     * Unlike refreshBottomIcons, this checks the boss room before the host check and never cancels the
     * call timer.
     */
    @Override
    public void updateIcon() {
        ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).setAwardIconShown(false);
        // All three non-boss-room branches below set the same gone/gone states.
        if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isInBossRoom()) {
            setIconState(0, IconState.order);
            if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).hasServer() || getView().isAdminMode()) {
                setServerIconState(ServerIconState.gone);
            } else {
                if (!timerRunning) {
                    setServerIconState(ServerIconState.call_server);
                }
            }
        } else if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isSelfServer()) {
            setIconState(0, IconState.gone);
            setServerIconState(ServerIconState.gone);
        } else if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isBossMode()) {
            setIconState(0, IconState.gone);
            setServerIconState(ServerIconState.gone);
        } else {
            setIconState(0, IconState.gone);
            setServerIconState(ServerIconState.gone);
        }

        updateVoiceSeatState();
        // The peiwanOnWait role forces wait_list and skips updateVoiceIcon, which would otherwise
        // show gone inside the boss room.
        if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).getUserRole() == RoomUserRole.peiwanOnWait) {
            setVoiceIconState(VoiceIconState.wait_list);
        } else {
            updateVoiceIcon();
        }
    }

    @Override
    public void orderVoice() {
        // Acts only while the order icon is showing, which is set only inside the boss room. Other
        // states ignore the tap.
        if (iconState == IconState.order) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_is_need_im", false);
            ViewUtils.showFragmentWithArgs(activity, fragmentManager, bundle, OrderListComponent.class, "order_list");
            HiidoStatisticCore.getInstance().reportEvent("0301", "0009");
        }
    }

    @Override
    public void openRewardPanel() {

    }

    @Override
    public void cancelOrder() {
        // The voice icon state decides what one bottom button does: one-key order, a cancel
        // dialog, the wait list, a seat request or leaving the seat. A gone icon only reports the
        // event.
        if (voiceIconState == VoiceIconState.oneKeyOrder) {
            ViewUtils.showFragment(activity, fragmentManager, OneKeyOrderComponent.class, "one_key_order");
            HiidoStatisticCore.getInstance().reportEvent("0301", "0005");
        } else if (voiceIconState == VoiceIconState.cancelOrder) {
            getView().showCancelOrderDialog();
        } else {
            HiidoStatisticCore.getInstance().reportEvent("0301", "0003");
            if (voiceIconState == VoiceIconState.wait_list) {
                Bundle bundle = new Bundle();
                bundle.putInt("opt", 2);
                ViewUtils.showFragmentWithArgs(activity, fragmentManager, bundle, WaitListComponent.class, "wait_list");
            } else if (voiceIconState == VoiceIconState.tryvoice) {
                // With companion seats free, repeated taps are throttled by the cancelling flag, which
                // the seat and room-detail callbacks clear when the reply arrives.
                if (!((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isPeipeiSeatFull()) {

                    if (cancelling) {
                        getView().setHint("操作太频繁");
                    } else {
                        // Set before the request goes out. The seat reply, the room-detail
                        // broadcast or onUpDownReqTimeout clears it.
                        cancelling = true;
                        ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).peipeiStartWait();
                    }

                } else {
                    ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).peipeiStartWait();
                    // With all companion seats taken the user is put on the wait list at once, without waiting
                    // for a server reply.
                    setVoiceIconState(VoiceIconState.wait_list);

                    ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).setUserRole(RoomUserRole.peiwanOnWait);

                }
            } else if (voiceIconState == VoiceIconState.downseat) {
                // Leaving the seat shares the same throttle. It is cleared by onPeipeiDownSeat,
                // onGetUpDownInfo, the room-detail broadcast or the request timeout.
                if (cancelling) {
                    getView().setHint("操作太频繁");
                } else {
                    cancelling = true;
                    ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).peipeiDownSeat();
                }
            }

        }

    }

    @Override
    public void tryVoice() {
        // Calling works only from call_server, so a tap while calling or gone is ignored.
        if (serverIconState == ServerIconState.call_server) {
            ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).callServer(CoreFactory.getCore(IRoomV2Core.class).getTopSid());
            setServerIconState(ServerIconState.calling);

            // Cancelling before start restarts the countdown from the full 61 s, so a previous run
            // cannot fire onFinish partway through.
            callTimer.cancel();
            callTimer.start();
            // Set at once rather than on the first tick, so a refresh before that tick cannot
            // restore call_server.
            timerRunning = true;
        }
    }

    @CoreEvent(clientClass = SInterOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyASpeedOrderStatus(AOrderStatuChangeBean orderStatuChangeBean) {
        LogUtil.debug("ChannelBossRoomPresenter", "   isBoss = " + ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isInBossRoom(), new Object[0]);
        // Order status changes are ignored outside the boss room.
        if (!((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isInBossRoom()) {
            return;
        }
        if (orderStatuChangeBean != null) {
            LogUtil.debug("ChannelBossRoomPresenter", "notifyASpeedOrder result=" + orderStatuChangeBean.result, new Object[0]);
            if (orderStatuChangeBean.content != null && orderStatuChangeBean.content.size() > 0) {

                // Only the first entry counts. The red dot and wait-pay tip show when that entry
                // has status 101 and type 104; any other first entry hides them. Null or empty
                // content changes nothing.
                if (orderStatuChangeBean.content.get(0).status == 101 && orderStatuChangeBean.content.get(0).type == 104) {
                    LogUtil.debug("ChannelBossRoomPresenter", "notifyASpeedOrder bean pay.status=" + orderStatuChangeBean.content.get(0).status, new Object[0]);
                    getView().showRedDot();
                    NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onShowWaitPayUi(TypeTip.Type_Wait_Pay);
                } else {
                    getView().hideRedDots();
                    NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onHideWaitPayUi();

                }
            }
        }
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onAudioCaptureErrorNotify() {
        getView().checkMicPermission();
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onBossCallServerTimeout() {
        // A timeout restores call_server directly, without asking the core whether the room has a
        // server.
        callTimer.cancel();
        timerRunning = false;
        setServerIconState(ServerIconState.call_server);
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onBossRoomDetailInfoBroadcast(RoomDetailRspInfo roomDetailRspInfo) {
        // The throttle is cleared even for a null payload, but icons are refreshed only when there
        // is detail info.
        cancelling = false;
        if (roomDetailRspInfo != null) {
            refreshBottomIcons();
        }
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onGetBossRoomDetailInfo(RoomDetailRspInfo roomDetailRspInfo) {
        LogUtil.info("ChannelBossRoomPresenter", "->onGetBossRoomDetailInfo", new Object[0]);
        if (roomDetailRspInfo != null) {
            // Uses updateIcon, which honours the waiting role, and leaves the cancelling flag as
            // it is.
            updateIcon();
        }
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onGetUpDownInfo(LetUpDownInfo info) {
        // Releases the throttle but updates only the seat flag, not the icons.
        cancelling = false;
        updateVoiceSeatState();
    }

    @CoreEvent(clientClass = ICenterOrderClient.class)
    public void onOrderChannelBC(OrderChannelBCEntity entity) {
        // Broadcasts that are null, have a non-zero result or carry no content are dropped before
        // the boss-room check.
        if (entity == null || entity.result != 0 || entity.content == null || entity.content.isEmpty()) {
            return;
        }
        LogUtil.debug(this, "onOrderChannelBC", new Object[0]);
        if (!((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isInBossRoom()) {
            return;
        }

        // Only the first broadcast entry is used.
        OrderChannelBCContent orderChannelBCContent = entity.content.get(0);
        long myUid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
        // The red dot shows only for a status-101 entry whose bossUid is the current user. Any
        // other first entry, including one for another boss, hides it.
        if (orderChannelBCContent.status == 101 && orderChannelBCContent.bossUid == myUid) {
            LogUtil.debug(this, "onOrderChannelBC pay status =" + orderChannelBCContent.status, new Object[0]);
            getView().showRedDot();
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onShowWaitPayUi(TypeTip.Type_Wait_Pay);

        } else {
            getView().hideRedDots();
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onHideWaitPayUi();

        }

    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onPeipeiCancelWait(UpDownInfo upDownInfo) {
        cancelling = false;
        if (upDownInfo.result == 0) {
            // On success tryvoice is set first, so the updateVoiceIcon run inside onPeipeiDownSeat
            // does not keep a stale wait_list.
            setVoiceIconState(VoiceIconState.tryvoice);
        }
        onPeipeiDownSeat(upDownInfo);
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onPeipeiDownSeat(UpDownInfo upDownInfo) {
        cancelling = false;
        // On success the voice icon is recomputed from core state. On failure the icon stays and
        // the server message is shown only when it is non-empty.
        if (upDownInfo.result == 0) {
            updateVoiceIcon();
        } else {
            if (!EmptyCheckUtil.isEmpty(upDownInfo.msg))
                getView().setHint(upDownInfo.msg);
        }
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onPeipeiUpSeat(UpDownInfo upDownInfo) {
        // Queued (a companion's only up request): the icon leads to the wait list, as when
        // every seat was taken.
        if (upDownInfo.result == 0) {
            // onPeipeiDownSeat then runs updateVoiceIcon, which keeps wait_list in boss mode while
            // the user is off the companion seat. It also clears the cancelling flag that this
            // handler leaves set.
            setVoiceIconState(VoiceIconState.wait_list);
            ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).setUserRole(RoomUserRole.peiwanOnWait);
        }
        onPeipeiDownSeat(upDownInfo);
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onRequestJoinChannel(ChannelInfo channelInfo, CoreError coreError) {
        // Only a join with a null error refreshes the bar.
        if (coreError == null) {
            refreshBottomIcons();
        }
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onToggleAwardIcon(boolean isOpen) {
        ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).setAwardIconShown(isOpen);
        getView().showRewardIcon(isOpen);
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onUpDownReqTimeout(BossRoomProtocol.UpDownReq upDownReq) {
        getView().setHint("请求超时");
        // Releasing the throttle after the timeout hint lets the user tap again.
        cancelling = false;
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void setChatHidden(boolean chatHidden) {
        if (chatHidden) {
            getView().setBarVisibility(View.GONE);
        } else {
            getView().setBarVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showCancelOrder() {
        // pushId chooses oneKeyOrder or cancelOrder here when the user is self server.
        updateVoiceIcon();
    }

    @Override
    protected void resetOrderState() {
        updateVoiceIcon();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
        fragmentManager = null;
        // Cancelling stops any pending tick or onFinish from reaching the view after teardown.
        callTimer.cancel();
        timerRunning = false;
    }
}

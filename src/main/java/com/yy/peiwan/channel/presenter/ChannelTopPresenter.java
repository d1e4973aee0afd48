/*
 * Drives the channel top bar of a room screen. It builds the "more" popup menu from the room
 * template type and the user's role and lock state, and shows the online count and channel name.
 * It also handles leaving, going back and renaming the room. Core events rebuild the menu or push
 * new values to the view; the shared fields unlocked, menuItems, reportItems and roomIdItem carry
 * state between them. handleArguments should run before refresh, because fromSource changes how
 * refresh, exit, back, boss-leave and rename behave.
 */
package com.yy.peiwan.channel.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IBossRoomCoreExt;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.IRoomService;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.UpdateChannelEntity;
import com.yy.core.room.protocol.UserRoomInfo;
import com.yy.core.yyp.error.EntTimeoutError;
import com.yy.core.yyp.smart.SmartFlyper;
import com.yy.core.yyp.smart.SmartObserverResult;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.mobile.util.DeviceInfo;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.dialog.ButtonItem;
import com.yy.peiwan.baseui.widget.dialog.DialogManager;
import com.yy.peiwan.baseui.widget.toast.CommonToast;
import com.yy.peiwan.channel.MenuType;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.util.NavigationChannelUtils;
import com.yy.peiwan.channel.view.IChannelTopView;
import com.yymobile.core.CoreFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChannelTopPresenter extends BasePresenter<IChannelTopView> {

    public static final String TAG = ChannelTopPresenter.class.getSimpleName();
    /**
     * Starts as true and is reset to the negation of IBossRoomCoreExt.isLocked() by refresh,
     * onEnterBossRoom, onGetBossRoomDetailInfo and onBossSetRoom; buildMenu reads it to choose the
     * owner's lock toggle and then pushes it to the view.
     */
    private boolean unlocked = true;
    /**
     * Replaced by a new list on each buildMenu call and null until the first one; showMoreMenu
     * shows whatever list was built last.
     */
    private List<ButtonItem> menuItems;
    /**
     * Shared by the report dialogs of both templates; refresh swaps in a new list through
     * initReportItems, and buildMenu may insert roomIdItem at its head.
     */
    private List<ButtonItem> reportItems = new ArrayList<>();
    /**
     * Set from the "from" argument; when non-null, exit and back only close the side menu before
     * or instead of finishing, and the boss-leave and rename events are ignored by this copy.
     */
    String fromSource;
    Bundle bundle;
    /**
     * Latches to true once updateChannelName has shown a non-empty name, so later calls from
     * refresh and count updates do nothing.
     */
    private boolean channelNameShown;

    /**
     * Display-only entry (null listener) holding the top sid; kept as a field so the next rebuild
     * or a template-1 report can remove it from reportItems.
     */
    ButtonItem roomIdItem = null;

    private BaseActivity activity;

    public ChannelTopPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Template 0 gets leave, then report (non-managers) or rename (room managers), plus manager
     * settings and close for the owner. Template 1 gets an owner lock toggle, leave and, for
     * non-owners, report. Any other template gets an empty list. The unlocked flag is pushed to
     * the view in every case.
     */
    private void buildMenu() {

        // The capacity is only a starting size; the list grows when more items are added.
        menuItems = new ArrayList<>(2);

        if (TemplateManager.getInstance().getTemplateType() == 0) {
            menuItems.add(new ButtonItem("离开房间", new ButtonItem.OnClickListener() {
                @Override
                public void onClick() {
                    // A manager who is also the last admin is asked to confirm, because leaving
                    // then closes the room: OK force-shuts the room before leaving, Cancel does
                    // nothing. Everyone else leaves at once.
                    if (CoreFactory.getCore(IRoomV2Core.class).isManager(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()) && CoreFactory.getCore(IRoomV2Core.class).isLastAdmin()) {
                        activity.getDialogManager().showOkCancelDialog("当前房间只有您一位管理员，您离开后房间将自动关闭", "离开房间", "取消",
                                new DialogManager.OkCancelDialogListener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onOk() {
                                        CoreFactory.getCore(IRoomV2Core.class).forceShutRoom();
                                        exitChannel();
                                    }
                                });
                    } else {
                        exitChannel();
                    }
                }
            }));

            // The room-manager check decides between the report entry and the rename entry;
            // exactly one of them is added.
            if (!CoreFactory.getCore(IRoomV2Core.class).isRoomManager()) {

                if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
                    reportItems.remove(roomIdItem);
                    roomIdItem = new ButtonItem("房间ID:" + CoreFactory.getCore(IRoomV2Core.class).getTopSid(), null);
                    // The room ID entry goes first in the shared report list so it appears as the
                    // dialog's top row; the one from the last rebuild is taken out first.
                    reportItems.add(0, roomIdItem);
                }

                menuItems.add(new ButtonItem("举报房间", new ButtonItem.OnClickListener() {
                    @Override
                    public void onClick() {
                        // The report dialog opens only for logged-in users; otherwise the click
                        // does nothing.
                        if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
                            activity.getDialogManager().showTitlePopupDialog("选择举报类型",
                                    reportItems,
                                    activity.getString(R.string.str_cancel));
                        }
                    }
                }));
            } else {
                menuItems.add(new ButtonItem("修改聊天室名称", new ButtonItem.OnClickListener() {
                    @Override
                    public void onClick() {
                        if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
                            // The popup menu is dismissed before the edit page opens, unlike the
                            // report entry, which opens its dialog directly.
                            activity.getDialogManager().dismissDialog();
                            openChangeNameDialog();

                        }

                    }
                }));
            }

            if (CoreFactory.getCore(IRoomV2Core.class).isSelfOwner()) {
                menuItems.add(new ButtonItem("管理员设置", new ButtonItem.OnClickListener() {
                    @Override
                    public void onClick() {
                        activity.getDialogManager().dismissDialog();
                        // With no managers yet, the owner goes straight to the add-manager page;
                        // otherwise to the manager rights page. Both receive the current template
                        // type.
                        if (CoreFactory.getCore(IRoomV2Core.class).getManagerList().size() > 0) {
                            NavigationChannelUtils.startManagerRightSet(activity, TemplateManager.getInstance().getTemplateType());
                        } else {
                            NavigationChannelUtils.startChannelAddManager(activity, TemplateManager.getInstance().getTemplateType());
                        }
                    }
                }));
                menuItems.add(new ButtonItem("关闭房间", new ButtonItem.OnClickListener() {
                    @Override
                    public void onClick() {
                        activity.getDialogManager().dismissDialog();
                        // Closing is confirmed first; OK force-shuts the room, which removes
                        // everyone, and then runs the normal exit path for this user.
                        activity.getDialogManager().showOkCancelDialog("关闭房间将踢出所有人，是否确定关闭？", "确认", "取消",
                                new DialogManager.OkCancelDialogListener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onOk() {
                                        CoreFactory.getCore(IRoomV2Core.class).forceShutRoom();
                                        exitChannel();
                                    }
                                });
                    }
                }));
            }

        } else if (TemplateManager.getInstance().getTemplateType() == 1) {
            if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isOwner()) {
                // The label reflects the current state: a locked room offers the open entry
                // (setRoomLocked(false)), an unlocked one offers the lock entry
                // (setRoomLocked(true)).
                if (!unlocked) {
                    menuItems.add(new ButtonItem("公开小窝", new ButtonItem.OnClickListener() {
                        @Override
                        public void onClick() {
                            ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).setRoomLocked(false);
                        }
                    }));
                } else {
                    menuItems.add(new ButtonItem("小窝上锁", new ButtonItem.OnClickListener() {
                        @Override
                        public void onClick() {
                            ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).setRoomLocked(true);
                        }
                    }));
                }
            }

            menuItems.add(new ButtonItem("离开小窝", new ButtonItem.OnClickListener() {
                @Override
                public void onClick() {
                    // The core decides whether leaving needs confirmation; if so the view shows
                    // its own exit dialog, and this presenter does not exit here.
                    if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).shouldConfirmLeave()) {
                        getView().showExitDialog();
                    } else {
                        exitChannel();
                    }
                }
            }));

            if (!((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isOwner()) {

                menuItems.add(new ButtonItem("举报小窝", new ButtonItem.OnClickListener() {
                    @Override
                    public void onClick() {
                        if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
                            // The room ID row that a template-0 build may have added is removed,
                            // so the template-1 dialog lists only the report reasons.
                            if (roomIdItem != null) {
                                reportItems.remove(roomIdItem);
                            }
                            activity.getDialogManager().showTitlePopupDialog("选择举报类型",
                                    reportItems,
                                    activity.getString(R.string.str_cancel));
                        }
                    }
                }));
            }

        }

        getView().setUnlocked(unlocked);

    }

    /**
     * Pre-fills the edit page with the current channel name, or an empty string when the channel
     * info or its name is null.
     */
    private void openChangeNameDialog() {
        new Intent();
        final ChannelInfo info = CoreFactory.getCore(IRoomV2Core.class).getChannelInfo();
        String channelName = "";
        if (info != null && info.channelName != null) {
            channelName = info.channelName;
        }
        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).openEditTextPage(activity, "修改聊天室名称", false, 20, 1, channelName, "Room");
    }

    /**
     * Builds a fresh list with the two report reasons; each only shows a success toast. Because
     * the list is new, no room ID row from an earlier build is carried over.
     */
    private void initReportItems() {
        reportItems = new ArrayList<>();
        reportItems.add(new ButtonItem("政治，色情等非法内容", new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                CommonToast.show("举报成功");
            }
        }));
        reportItems.add(new ButtonItem("低俗擦边", new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                CommonToast.show("举报成功");
            }
        }));
    }

    /**
     * Order matters here: the report list is rebuilt before buildMenu inserts the room ID row into
     * it, and unlocked is refreshed before buildMenu reads it for the lock toggle label.
     */
    public void refresh() {
        initReportItems();
        unlocked = !((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isLocked();
        buildMenu();
        long onlineNum = CoreFactory.getCore(IRoomV2Core.class).getOnlineUserNum();
        getView().setOnlineCount(onlineNum);
        updateChannelName();
        // 带有 "from" 参数打开时隐藏菜单
        if (fromSource != null) {
            getView().setChildChannelListVisibility(View.GONE);
        }
    }

    /**
     * A null bundle keeps the fromSource value from any earlier call.
     */
    public void handleArguments(Bundle bundle) {
        this.bundle = bundle;
        if (bundle != null) {
            fromSource = bundle.getString("from");
        }
    }

    /**
     * A null or empty name leaves channelNameShown false, so the next refresh or online-count
     * update tries again.
     */
    public void updateChannelName() {
        ChannelInfo channelInfo = CoreFactory.getCore(IRoomV2Core.class).getChannelInfo();
        if (channelInfo != null && !channelNameShown) {

            if (channelInfo.channelName != null && !channelInfo.channelName.isEmpty()) {
                // Passes 0 as the third argument, in the position where onUpdateChannelInfo passes
                // the online count.
                getView().showChannelInfo(channelInfo.channelName, channelInfo.topSid, 0);
                channelNameShown = true;
            }
        }
    }

    public void checkChannelInfo() {
        ChannelInfo channelInfo = CoreFactory.getCore(IRoomV2Core.class).getChannelInfo();
        // Warns when the info is missing or either sid is 0; it only shows a toast and does not
        // request the info.
        if (channelInfo == null || channelInfo.topSid == 0 || channelInfo.subSid == 0) {
            activity.showToast("尚未加载到频道信息，请稍候");
        }
    }

    public void showLeftMenu() {
        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).showMenu(true, MenuType.LEFT);
    }

    public void showRightMenu() {
        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).showMenu(true, MenuType.RIGHT);
    }

    /**
     * Marks the leave as user-initiated before asking the core to leave. The activity is finished
     * on both branches; with fromSource the side menu is also closed first.
     */
    public void exitChannel() {
        LogUtil.info(TAG, "user on click exited channel");
        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).setIsClickLeave(true);
        CoreFactory.getCore(IRoomV2Core.class).leaveChannel();
        if (fromSource != null) {
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).showMenu(false, MenuType.NONE);
            activity.finish();

        } else {
            activity.finish();
        }
    }

    /**
     * Opened with "from", back only closes the side menu and the activity stays. Otherwise the
     * activity finishes if it is still valid.
     */
    public void onBackPressed() {
        if (fromSource != null) {
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).showMenu(false, MenuType.NONE);
        } else {
            if (activity.checkActivityValid()) {
                activity.finish();
            }
        }

    }

    /**
     * For managers, a room-detail request is sent whose reply (onGetRoomDetailInfo) rebuilds
     * menuItems. The popup opens at once with the current list, so the rebuilt list is shown on
     * the next open.
     */
    public void showMoreMenu() {
        if (CoreFactory.getCore(IRoomV2Core.class).isManager(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())) {
            CoreFactory.getCore(IRoomV2Core.class).requestRoomDetailInfo(CoreFactory.getCore(IRoomV2Core.class).getTopSid());
        }

        activity.getDialogManager().showPopupDialog(menuItems,
                activity.getString(R.string.str_cancel));
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onBossLeaveRoom() {
        // The online drawer's copy of the bar (opened with "from") leaves this to the room's own
        // bar.
        if (fromSource != null) {
            return;
        }
        // The 3-second timer is bound to the presenter lifecycle, so no exit fires after teardown.
        // Results are observed on the main thread because exitChannel finishes the activity.
        CommonToast.show("老板离开了,3秒后将自动退出");
        Observable.timer(3, TimeUnit.SECONDS)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        exitChannel();
                    }
                });
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo roomDetailRspInfo) {
        // Rebuilds the whole menu with the role data that has just arrived; the report list is not
        // reset here.
        buildMenu();
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onEnterBossRoom(UserRoomInfo userRoomInfo) {
        // Only records the lock state; the menu is not rebuilt until refresh or a later detail or
        // set event.
        this.unlocked = !((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isLocked();
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onUpdateOnlineUserNum(long onlineUserNum) {
        // Each count update also retries showing the channel name until it has been shown once.
        getView().setOnlineCount(onlineUserNum);
        if (!channelNameShown) {
            updateChannelName();
        }
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onBossRoomDetailInfoBroadcast(RoomDetailRspInfo roomDetailRspInfo) {
        // The owner's lock state comes from onBossSetRoom, so this broadcast only drives the
        // indicator for other users. A flag of 0 is an open room: no lock.
        if (!((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isOwner() && roomDetailRspInfo != null && roomDetailRspInfo.result == 0 && roomDetailRspInfo.channelDetail != null) {
            getView().setUnlocked(roomDetailRspInfo.channelDetail.flag == 0);
        }
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onGetBossRoomDetailInfo(RoomDetailRspInfo roomDetailRspInfo) {
        // Recomputes the lock state before rebuilding so the owner's toggle label matches the
        // room.
        unlocked = !((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isLocked();
        buildMenu();
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onBossSetRoom(UserRoomInfo userRoomInfo) {
        unlocked = !((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isLocked();
        // The view is updated before the rebuild; buildMenu then sets the same value again at its
        // end.
        getView().setUnlocked(unlocked);
        buildMenu();
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onUpdateChannelInfo(ChannelInfo channelInfo) {

        // A null info clears the bar. Otherwise a non-empty name is shown with 0 in both number
        // positions, followed by a second call with a null name that carries the top sid and
        // online count.
        if (channelInfo == null) {
            getView().clearChannelInfo();
        } else {
            if (channelInfo.channelName != null && !channelInfo.channelName.isEmpty()) {
                getView().showChannelInfo(channelInfo.channelName, 0, 0);
            }
            getView().showChannelInfo(null, channelInfo.topSid, channelInfo.onlineCount);
        }

    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onUpdateChannelName(final String channelName) {
        // Sent once, by the room's own bar, not by the online drawer's copy.
        if (fromSource != null) {
            return;
        }
        // On a reply with result 0, the cached ChannelInfo name is overwritten and shown, followed
        // by a toast. A non-zero result is ignored, and on error only a timeout produces a
        // message.
        ChannelInfo info = CoreFactory.getCore(IRoomV2Core.class).getChannelInfo();
        SmartFlyper.getInstance()
                .create(IRoomService.class)
                .updateChannelName(info.topSid, channelName, 2, DeviceInfo.getInstance(activity).getDeviceId())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmartObserverResult<UpdateChannelEntity>() {
                    @Override
                    public void onNext(UpdateChannelEntity updateChannelEntity) {
                        if (updateChannelEntity != null && updateChannelEntity.result == 0) {
                            info.channelName = channelName;
                            getView().showChannelInfo(info.channelName, info.topSid, 0);
                            activity.showToast("更新成功!");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof EntTimeoutError) {
                            activity.showToast("更新超时");
                        }
                    }
                });

    }
}

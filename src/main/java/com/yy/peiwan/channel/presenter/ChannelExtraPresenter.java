/*
 * Turns channel core events into changes on IChannelExtraView: a one-time guide after joining a
 * channel, a wait-pay tip and a mic tip. Methods marked @CoreEvent are handlers for the named
 * client interface and act on the view returned by getView. Both tips hide themselves after five
 * seconds through Observable.timer, composed with bindToLifecycle and observed on the Android main
 * thread so the view is touched from the UI thread. Flags shared with other code live in
 * CommonPref and in the wait-pay handled state of ChannelRoomCore.
 */
package com.yy.peiwan.channel.presenter;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.channel.ChannelRoomCore;
import com.yy.core.consts.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.mobile.util.log.LogUtil;
import com.yy.common.util.pref.CommonPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.type.TypeTip;
import com.yy.peiwan.channel.view.IChannelExtraView;
import com.yymobile.core.CoreFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ChannelExtraPresenter extends BasePresenter<IChannelExtraView> {

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo roomDetailRspInfo) {
        boolean isGuideShowing = getView().isGuideShowing();
        if (isGuideShowing || TemplateManager.getInstance().getTemplateType() == 1) {
        }
    }

    @CoreEvent(clientClass = IRoomClient.class)
    public void onRequestJoinChannel(ChannelInfo channelInfo, CoreError error) {
        // A successful join logs a code of null, because error is null in that case.
        LogUtil.info(this,
                "onRequestJoinChannel error code = " + (error == null ? null : error.code));

        // The guide is shown once, only on a successful join of a channel not of template type 1
        if (error == null && !CommonPref.instance().getBoolean("hasGuide", false)
                && !CoreFactory.getCore(IRoomV2Core.class).isSelfReceiver()
                && !CoreFactory.getCore(IRoomV2Core.class).isInSeat(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId())
                && TemplateManager.getInstance().getTemplateType() != 1) {
            getView().showGuide();
            // The flag is written only after showGuide, so the guide appears on the first
            // qualifying join and the check above skips it afterwards.
            CommonPref.instance().putBoolean("hasGuide",true);
        }
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void hideRankGuideNotice(){
        getView().hideRankGuide();
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onHideWaitPayUi(){
        getView().showTip(false, TypeTip.Type_Unknown);
        // Hiding sets the wait-pay handled flag, just as showing does.
        ChannelRoomCore.getInstance().setWaitPayHandled(true);
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onShowWaitPayUi(TypeTip typeTip){
        getView().showTip(true, typeTip);
        // Each call starts its own one-shot timer and earlier timers are not cancelled, so a tip
        // shown at 0 s and again at 3 s is hidden at 5 s, two seconds after the second show.
        Observable.timer(5, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    // This helper sits inside the anonymous Consumer, and accept delegates to it.
                    public void onTimeout(@NonNull Long timeout) {
                        onHideWaitPayUi();
                    }

                    @Override
                    public void accept(@NonNull Long timeout) {
                        onTimeout(timeout);
                    }
                });
        ChannelRoomCore.getInstance().setWaitPayHandled(true);
    }


    @CoreEvent(clientClass = IChannelUIClient.class)
    public void openMaiTip(boolean isShow){
        getView().setMicTipVisible(isShow);
        if(isShow){
            String tag = "is_first_show_mai_tip";
            // The key appends the user id, so for user 123 the entry is is_first_show_mai_tip123,
            // and it is set to false each time the tip opens.
            CommonPref.instance().putBoolean(tag + CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(), false);
            Observable.timer(5, TimeUnit.SECONDS)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        public void onTimeout(@NonNull Long timeout) {
                            // The view is checked because the timer fires five seconds later, when
                            // getView may return null.
                            if(getView() != null){
                                getView().setMicTipVisible(false);
                            }
                        }

                        @Override
                        public void accept(@NonNull Long timeout) {
                            onTimeout(timeout);
                        }
                    });
        }
    }
}

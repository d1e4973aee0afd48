/*
 * Fragment for the standard channel page, which is template 0. On attach it checks whether the
 * room core is already in the room the ChannelActivity was opened for, and asks navigation to open
 * that topSid if it is not. It inflates its layout with the room background and leaves component
 * handling to ComponentContainer. It also receives room-detail events. When a detail has no valid
 * receiver, it leaves the channel and closes the activity about one second later.
 */
package com.yy.peiwan.channeltemplate;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.behavior.IComponentLoadBehavior;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.peiwan.channel.ChannelActivity;
import com.yymobile.core.CoreFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ChannelComponentContainer extends ComponentContainer implements IComponentLoadBehavior {

    private boolean pendingRefresh = false;
    private ViewGroup rootView;


    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // The cast means this fragment works only when hosted by a ChannelActivity.
            long topSid = ((ChannelActivity) getActivity()).topSid;
            long subSid = ((ChannelActivity) getActivity()).subSid;
            // A room counts as the same when channel info exists, topSid matches, and subSid
            // matches or the requested subSid is 0. For example, if the client is in 100/5,
            // opening 100/0 or 100/5 only logs, while opening 100/6 or 200/5 navigates.
            if (CoreFactory.getCore(IRoomV2Core.class).getChannelInfo() != null && CoreFactory.getCore(IRoomV2Core.class).getChannelInfo().topSid == topSid
                    && (CoreFactory.getCore(IRoomV2Core.class).getChannelInfo().subSid == subSid || 0 == subSid)) {
                Logger.info("ChannelComponentContainer", "->onCreate join the same room!");
            } else {
                // Only topSid is passed, so a requested subSid is not forwarded by this call.
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navigateToChannel(topSid);
            }
        }

    }

    @Override
    public void attachComponent(final IComponent component) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_channel_model, container, false);
        rootView.setBackgroundResource(R.drawable.room_background);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustForLandscape();
        }

    }

    private void adjustForLandscape() {
    }

    /**
     * The core event system calls this with IRoomV2Client room details. The detail is treated as
     * invalid when it, its channelDetail or its receiveDetail is null, or when the receiver uid is
     * 0 or less.
     */
    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo roomDetailRspInfo) {
        if (roomDetailRspInfo == null
                || roomDetailRspInfo.channelDetail == null
                || roomDetailRspInfo.channelDetail.receiveDetail == null
                || roomDetailRspInfo.channelDetail.receiveDetail.uid <= 0) {
            //房间详情无效时退出房间并关闭页面
            Observable.timer(1, TimeUnit.SECONDS)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        // bindToLifecycle ties the one-second timer to this fragment's lifecycle,
                        // and observeOn delivers the callback on the main thread, where finish()
                        // is called.
                        @Override
                        public void accept(@NonNull Long time) {
                            // The channel is left even if the fragment has already lost its
                            // activity; only finish() is skipped in that case.
                            CoreFactory.getCore(IRoomV2Core.class).leaveChannel();
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
        }
    }

}

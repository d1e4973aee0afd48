package com.yy.peiwan.channeltemplate;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IBossRoomCoreExt;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.behavior.IComponentLoadBehavior;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;
import com.yy.peiwan.channel.ChannelActivity;
import com.yy.peiwan.channel.type.BossRoomUsetType;
import com.yymobile.core.CoreFactory;

/**
 * Fragment for the boss-server template layout (template id 1). On attach it joins the room the
 * ChannelActivity was opened for, unless the client is in it, and enters the boss room as the
 * user type the page was opened with. It inflates its own layout and background, and leaves
 * component handling to ComponentContainer.
 */
public class ChannelBossServerContainer extends ComponentContainer implements IComponentLoadBehavior {

    private boolean pendingRefresh = false;
    private ViewGroup rootView;


    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            ChannelActivity room = (ChannelActivity) activity;
            IBossRoomCoreExt bossRoom = (IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class);
            // A boss opening sid 0 opens his own room, which BossRoomCore asked for at login.
            if (room.topSid == 0 && room.getRoomType() == BossRoomUsetType.Boss.mType) {
                room.topSid = bossRoom.getMyBossRoomChannelId();
            }
            IRoomV2Core roomCore = CoreFactory.getCore(IRoomV2Core.class);
            // The same room as for template 0: topSid matches and subSid matches or is 0.
            if (roomCore.getTopSid() != room.topSid || (roomCore.getSubSid() != room.subSid && 0 != room.subSid)) {
                roomCore.joinChannelFromSource(room.topSid, room.subSid, IRoomCore.VersionType.Version_Boss_Wait.mType);
            }
            bossRoom.enterBossRoom(room.topSid, room.getRoomType());
        }
    }

    @Override
    public void attachComponent(final IComponent component) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself. Attaching here would add it twice.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_boss_model, container, false);
        rootView.setBackgroundResource(R.drawable.my_room_bg);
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
        // Orientation is checked on every resume, since the configuration can differ from the last
        // time the fragment was shown.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustForLandscape();
        }

    }

    private void adjustForLandscape() {
    }

}

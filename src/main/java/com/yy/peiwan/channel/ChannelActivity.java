package com.yy.peiwan.channel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IBossRoomCoreExt;
import com.yy.core.room.IRoomV2Core;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.sdkwrapper.yylive.event.KickoffEventArgs;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponentRoot;
import com.yy.mobile.util.log.LogUtil;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.rankinglist.RankingListComponent;
import com.yymobile.core.CoreFactory;

/**
 * The room screen. Opened with channel_sid, channel_ssid and temple_id (0 chat room, 1 boss room);
 * shows the template's fragment, with the online users (left) and the ranking list (right) as side
 * menus that IChannelUIClient.showMenu opens and closes.
 */
public class ChannelActivity extends BaseActivity {

    private static final String TAG = "ChannelActivity";

    public long topSid;
    public long subSid;
    private int templateId;
    private boolean isClickLeave;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which re-attaches saved fragments that read topSid/subSid.
        topSid = getIntent().getLongExtra("channel_sid", 0);
        subSid = getIntent().getLongExtra("channel_ssid", 0);
        // The extra key is spelled "temple_id". A missing extra gives 0, the chat room.
        templateId = getIntent().getIntExtra("temple_id", 0);
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "open room sid=" + topSid + " ssid=" + subSid + " template=" + templateId);
        IComponentRoot root = TemplateManager.getInstance().openTemplate(templateId);
        // An unknown template closes the screen before any layout is set.
        if (root == null) {
            LogUtil.error(TAG, "no template " + templateId);
            finish();
            return;
        }
        setContentView(R.layout.activity_channel);
        drawerLayout = findViewById(R.id.channel_drawer);
        // Locked closed, so swipes never open the side menus. Only showMenu does.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // On recreation the fragment manager restores these fragments, and adding them again would
        // duplicate them. commitNow attaches them before the detail request below.
        if (savedInstanceState == null) {
            // The side menus are made with the screen, so they hear the room's events from the start.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.channel_content, root.getFragment())
                    .add(R.id.channel_left_menu, ChannelOnlineUserComponent.newInstance(null))
                    .add(R.id.channel_right_menu, RankingListComponent.newInstance())
                    .commitNow();
        }
        // The parts show the room from its detail: ask for it now that they listen.
        if (templateId == 1) {
            ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).requestRoomDetailInfo(topSid);
        } else {
            CoreFactory.getCore(IRoomV2Core.class).requestRoomDetailInfo(topSid);
        }
    }

    /** The kind of user this room was opened for (extra_user_type, BossRoomUsetType.mType). */
    public int getRoomType() {
        // 0 when the extra is absent.
        return getIntent().getIntExtra("extra_user_type", 0);
    }

    /** The speak mode of the current channel (ChannelInfo.ChannelMode ordinal); 0 when none. */
    public int getChannelMode() {
        ChannelInfo info = CoreFactory.getCore(IRoomV2Core.class).getChannelInfo();
        // Uses the enum's ordinal, so reordering ChannelMode changes the returned values.
        return info == null ? 0 : info.channelMode.ordinal();
    }

    /** The user left through the menu (not a kick or a lost connection). */
    @CoreEvent(clientClass = IChannelUIClient.class)
    public void setIsClickLeave(boolean isClickLeave) {
        this.isClickLeave = isClickLeave;
    }

    /** The user was kicked out (RoomCore has left the channel): the room screen closes with a word. */
    @CoreEvent(clientClass = IRoomClient.class)
    public void onChannelKickoff(KickoffEventArgs event) {
        showToast(getString(R.string.str_user_kick_off));
        finish();
    }

    /** An order was paid: the host's pay-way page ("pay_way_select") closes, wherever it was shown. */
    @CoreEvent(clientClass = IChannelUIClient.class)
    public void closePayWay() {
        removePayWay(getSupportFragmentManager());
    }

    /**
     * Searches the whole fragment tree. commitAllowingStateLoss lets the removal run even after
     * state was saved.
     */
    private static void removePayWay(FragmentManager manager) {
        Fragment payWay = manager.findFragmentByTag("pay_way_select");
        if (payWay != null) {
            manager.beginTransaction().remove(payWay).commitAllowingStateLoss();
        }
        for (Fragment fragment : manager.getFragments()) {
            // Only added fragments are searched further.
            if (fragment != null && fragment.isAdded()) {
                removePayWay(fragment.getChildFragmentManager());
            }
        }
    }

    /** Opens or closes a side menu; NONE closes both. */
    @CoreEvent(clientClass = IChannelUIClient.class)
    public void showMenu(boolean show, MenuType type) {
        // Null when onCreate finished early because there was no template.
        if (drawerLayout == null) {
            return;
        }
        if (!show) {
            if (type == MenuType.LEFT || type == MenuType.NONE) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            if (type == MenuType.RIGHT || type == MenuType.NONE) {
                drawerLayout.closeDrawer(GravityCompat.END);
            }
            return;
        }
        // An opened menu shows the room as it is now.
        if (type == MenuType.LEFT) {
            // Showing with NONE does nothing.
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).queryOnlineList(null);
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (type == MenuType.RIGHT) {
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).refreshRankingList();
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }
}

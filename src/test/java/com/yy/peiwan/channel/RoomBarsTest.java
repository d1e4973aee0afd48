/*
 * Tests three jobs on the room screen, opened with template 0 while ME owns the room and is its
 * receiver: the bottom bar's mic button and its tip, the rename and close items of the top menu,
 * and the join-boss-room popup. Setup clears the static mic and navigation records in
 * HostStandIns, registers the room on the back-end, creates the channel, joins it through
 * RoomV2Core and only then opens the activity. Each test drives the screen by clicks and calls
 * idle() after every step so that posted work runs before anything is asserted.
 */
package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.yy.common.notification.NotificationCenter;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.server.EntServer;
import com.yy.mobile.util.pref.SharedPrefs;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.waitlist.JoinBossRoomComponent;
import com.yy.peiwan.util.ViewUtils;
import com.yymobile.host.HostStandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Jobs 3, 7 and 2 from the room screen (template 0, ME owning the room and at the receiver seat): the bottom bar's mic and its tip, the top menu (one rename), the join-boss-room confirm. */
@RunWith(RobolectricTestRunner.class)
public class RoomBarsTest extends RoomTestBase {
    /**
     * The channel created for this room gets SID + 1000 as its other id, which is 1790 here.
     */
    static final long SID = 790;
    EntServer.Room room;
    ChannelActivity activity;

    @Before
    public void ownRoom() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // These HostStandIns fields are static and outlive a single test, so they are reset here
        // before the room is built.
        HostStandIns.MEDIA.micOpen = false;
        HostStandIns.NAVIGATION.opened.clear();
        room = server.addRoom(SID, ME);
        room.receiverUid = ME;
        sdk.createChannel(SID, SID + 1000, "room " + SID);
        // The core joins and settles before the activity opens, so the screen is built against a
        // room that is already joined.
        RoomV2Core.getV2Instance().joinChannelFromSource(SID, 0, IRoomCore.VersionType.Version_New.mType);
        idle();
        activity = openRoom(SID, 0);
    }

    @Test
    public void theSeatedReceiverTurnsTheMicOnAndOff() {
        View voice = activity.findViewById(R.id.voice_iv);
        View tip = activity.findViewById(R.id.mai_close_tip);
        // Starting state: the mic button and its tip are both shown, and the mic is closed.
        assertEquals(View.VISIBLE, voice.getVisibility());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertFalse(HostStandIns.MEDIA.isMicOpen());
        // One click opens the mic; a second click on the same view closes it again.
        voice.performClick();
        idle();
        assertTrue(HostStandIns.MEDIA.isMicOpen());
        // opening the mic hides the tip at once
        assertEquals(View.GONE, tip.getVisibility());
        voice.performClick();
        idle();
        // Only the mic state is checked after closing; the tip's visibility is not asserted at
        // this point.
        assertFalse(HostStandIns.MEDIA.isMicOpen());
    }

    @Test
    public void theOwnerRenamesThenClosesTheRoomFromTheMenu() {
        activity.findViewById(R.id.open_more_iv).performClick();
        idle();
        // Menu entries are found by their text rather than by position, so reordering the menu
        // does not break this test.
        List<CharSequence> items = Arrays.asList(shadowOf(latestAlert()).getItems());
        assertTrue(items.toString(), items.contains("修改聊天室名称"));
        shadowOf(latestAlert()).clickOnItem(items.indexOf("修改聊天室名称"));
        idle();
        // Choosing rename only records the host's edit page in NAVIGATION.opened; the new name
        // arrives through the observer call below.
        assertTrue(HostStandIns.NAVIGATION.opened.contains("edit:修改聊天室名称"));
        // the host's editor hands back the name: one request renames the room
        ShadowToast.reset();
        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onUpdateChannelName("new name");
        idle();
        assertEquals("new name", room.name);
        // Exactly one toast: a second toast would mean the rename was handled twice.
        assertEquals(1, ShadowToast.shownToastCount());

        activity.findViewById(R.id.open_more_iv).performClick();
        idle();
        items = Arrays.asList(shadowOf(latestAlert()).getItems());
        shadowOf(latestAlert()).clickOnItem(items.indexOf("关闭房间"));
        idle();
        // Closing asks for confirmation first; clickOk presses the positive button and then idles.
        assertEquals("关闭房间将踢出所有人，是否确定关闭？", message(latestAlert()));
        clickOk();
        // Confirming clears the back-end receiver to 0 and finishes the screen.
        assertEquals(0, room.receiverUid);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void joiningMyBossRoomOpensItAndStopsTheReminder() {
        // ME logs in again now that his room is on the back-end: the plugin asks for it at login.
        HostStandIns.AUTH.login(ME, "me");
        idle();
        ViewUtils.showFragmentWithArgs(activity, activity.getSupportFragmentManager(), new Bundle(), JoinBossRoomComponent.class, "join_boss_room");
        idle();
        JoinBossRoomComponent popup = (JoinBossRoomComponent) activity.getSupportFragmentManager().findFragmentByTag("join_boss_room");
        ((CheckBox) popup.getView().findViewById(R.id.remind_check_box)).setChecked(true);
        popup.getView().findViewById(R.id.come_boss_room_tv).performClick();
        idle();
        assertFalse(SharedPrefs.getInstance().getBoolean("join_my_room_remind", true));
        // The popup is gone from the fragment manager once join is tapped.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("join_boss_room"));
        // Joining starts TransferActivity first and then the room screen; the two startedActivity
        // calls consume them in that order.
        startedActivity(TransferActivity.class);
        ChannelActivity bossRoom = startedActivity(ChannelActivity.class);
        // The new screen and the core must both agree on SID as the top room.
        assertEquals(SID, bossRoom.topSid);
        assertEquals(SID, RoomV2Core.getV2Instance().getTopSid());
    }
}

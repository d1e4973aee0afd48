/*
 * Drives the boss room, template 1, through the server, SDK and helpers RoomTestBase provides.
 * @Before registers users on the server, fills the room with ME as receiver, a boss, two queue
 * entries and one companion on a seat, creates the channel, opens the activity and registers the
 * test on NotificationCenter. The two @CoreEvent methods append to events, which the order test
 * reads to see what the client broadcast. Each test then works one feature of that room and checks
 * either the server's state or what the screen shows.
 */
package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.centerorder.ICenterOrderClient;
import com.yy.core.centerorder.OrderChannelBCEntity;
import com.yy.core.room.BossRoomCore;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.server.EntServer;
import com.yy.mobile.util.pref.SharedPrefs;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.order.OneKeyOrderComponent;
import com.yy.peiwan.channel.view.EllipseLayout;
import com.yy.peiwan.channel.waitlist.WaitListComponent;
import com.yy.peiwan.util.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 2: the boss room (template 1): its wait list, a companion queueing and one taken off his seat, and the one-key order, pushed and cancelled from the bar. */
@RunWith(RobolectricTestRunner.class)
public class BossRoomActionsTest extends RoomTestBase {
    /**
     * SID names both the server room and the SDK channel, which is created with SID and SID +
     * 1000; the uids identify the room's roles.
     */
    static final long SID = 750, OWNER = 5009, BOSS = 5003, WAITING_BOSS = 5004, COMPANION = 5005;
    final List<String> events = new ArrayList<>();
    EntServer.Room room;
    ChannelActivity activity;

    @Before
    public void bossRoom() {
        // Nicks are "user" plus the uid, the text the wait list rows are searched for; ME and
        // OWNER are not added here.
        for (long uid : new long[]{OTHER, BOSS, WAITING_BOSS, COMPANION}) {
            RoomUserEntity user = new RoomUserEntity();
            user.nick = "user" + uid;
            server.users.put(uid, user);
        }
        room = server.addRoom(SID, OWNER);
        room.receiverUid = ME;
        room.bossUid = BOSS;
        // The values are queue types: the wait list test expects OTHER's type-3 entry listed and
        // WAITING_BOSS's type-2 entry not.
        room.waiting.put(WAITING_BOSS, 2);
        room.waiting.put(OTHER, 3);
        room.peipeis.add(COMPANION);
        sdk.createChannel(SID, SID + 1000, "room " + SID);
        activity = openRoom(SID, 1);
        // Registered only after the room opens, so broadcasts sent while it was opening are not
        // recorded.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @After
    public void stopListening() {
        // Removed so broadcasts from later tests do not reach this finished instance.
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onShowCancelOrder(long pushId) {
        events.add("cancel order shown " + pushId);
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onCancelOrderPush(int result) {
        events.add("push cancelled " + result);
    }

    @Test
    public void theWaitListShowsTheWaitingCompanions() {
        Bundle args = new Bundle();
        // The wait list is opened with opt 2; under it only OTHER's entry is expected.
        args.putInt("opt", 2);
        ViewUtils.showFragmentWithArgs(activity, activity.getSupportFragmentManager(), args, WaitListComponent.class, "wait_list");
        idle();
        WaitListComponent popup = (WaitListComponent) activity.getSupportFragmentManager().findFragmentByTag("wait_list");
        // The popup and then its list are laid out so the RecyclerView creates rows that texts can
        // search.
        layout(popup.getView());
        RecyclerView list = popup.getView().findViewById(R.id.recycleView);
        layout(list);
        assertEquals(1, texts(list, "user" + OTHER).size());
        assertEquals(0, texts(list, "user" + WAITING_BOSS).size());
    }

    @Test
    public void theReceiverTakesACompanionOffHisSeatFromHisCard() {
        EllipseLayout seats = activity.findViewById(R.id.ellipse_layout);
        // The only seated companion takes the first seat, so this tap opens his card, which the
        // seat component shows through its child fragment manager.
        seats.getChildAt(0).performClick();
        idle();
        Fragment seatPart = activity.getSupportFragmentManager().findFragmentById(R.id.channel_content)
                .getChildFragmentManager().findFragmentById(R.id.center_seat_container);
        UserInfoCard card = (UserInfoCard) seatPart.getChildFragmentManager().findFragmentByTag("UserInfoCard");
        card.getView().findViewById(R.id.xiazuo_layout).performClick();
        idle();
        // The card's action reached the server: the companion is no longer in the room's seat
        // list.
        assertFalse(room.peipeis.contains(COMPANION));
    }

    @Test
    public void aCompanionQueuesWhileSeatsAreFreeAndSeesHisPlace() {
        // ME stops being the receiver and the detail is fetched again, so the bottom bar treats ME
        // as an ordinary user.
        room.receiverUid = OWNER;
        BossRoomCore.getInstance().requestRoomDetailInfo(SID);
        idle();
        View join = activity.findViewById(R.id.try_voice_layout);
        join.performClick();
        idle();
        // The first click put ME into the server's queue.
        assertTrue(room.waiting.containsKey(ME));
        // the icon now leads to the wait list, with his place
        join.performClick();
        idle();
        Fragment bottom = activity.getSupportFragmentManager().findFragmentById(R.id.channel_content)
                .getChildFragmentManager().findFragmentById(R.id.bottom_container);
        WaitListComponent popup = (WaitListComponent) bottom.getChildFragmentManager().findFragmentByTag("wait_list");
        layout(popup.getView());
        // The single tab's text counts the entries ahead of ME.
        assertEquals("前面还有1位等候", ((TextView) popup.getView().findViewById(R.id.single_tab)).getText().toString());
    }

    @Test
    public void anOrderBroadcastWithNoEntriesIsIgnoredByTheBoss() {
        // ME becomes the boss and the detail is fetched, so the core reports being in the boss
        // room before the broadcast is sent.
        room.bossUid = ME;
        BossRoomCore.getInstance().requestRoomDetailInfo(SID);
        idle();
        assertTrue(BossRoomCore.getInstance().isInBossRoom());
        OrderChannelBCEntity broadcast = new OrderChannelBCEntity();
        broadcast.content = new ArrayList<>();
        // An order broadcast with an empty content list; the test asserts nothing after it, so it
        // checks only that handling it raises no exception.
        NotificationCenter.INSTANCE.getObserver(ICenterOrderClient.class).onOrderChannelBC(broadcast);
        // Clears the boss and fetches the detail again so ME is no longer treated as boss after
        // this test.
        room.bossUid = 0;
        BossRoomCore.getInstance().requestRoomDetailInfo(SID);
        idle();
    }

    @Test
    public void oneKeyOrderIsPushedThenCancelled() {
        // The one-key order popup reads its categories from this stored JSON; the row text clicked
        // below is one of these names.
        SharedPrefs.getInstance().putString("home_all_tab_infos", "[{\"id\":7,\"categoryName\":\"王者\"},{\"id\":8,\"categoryName\":\"吃鸡\"}]");
        ViewUtils.showFragment(activity, activity.getSupportFragmentManager(), OneKeyOrderComponent.class, "one_key_order");
        idle();
        OneKeyOrderComponent popup = (OneKeyOrderComponent) activity.getSupportFragmentManager().findFragmentByTag("one_key_order");
        layout(popup.getView());
        RecyclerView categories = popup.getView().findViewById(R.id.recycleView);
        layout(categories);
        // Picks the category by its row text before entering a note and sending.
        texts(categories, "王者").get(0).performClick();
        ((EditText) popup.getView().findViewById(R.id.edit_mark)).append("来个能带的");
        popup.getView().findViewById(R.id.btn_one_key_order).performClick();
        idle();

        assertEquals("一键派单成功", ShadowToast.getTextOfLatestToast());
        // The events list is the failure message, so a miss shows what was broadcast; the push id
        // expected is 1.
        assertTrue(events.toString(), events.contains("cancel order shown 1"));
        // A successful push closes the popup.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("one_key_order"));

        // the bar now offers the cancel; confirming it reaches the back-end
        activity.findViewById(R.id.try_voice_layout).performClick();
        idle();
        assertEquals("是否撤销当前派单？", message(latestAlert()));
        // Confirming sends the cancel; the client broadcasts its result, 0 here.
        clickOk();
        assertTrue(events.toString(), events.contains("push cancelled 0"));
    }
}

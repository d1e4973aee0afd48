/*
 * Tests waiting for a seat in the chat room, template 0, and the wait list popup. The room belongs
 * to OWNER, not ME, and setup gives the boss and ME nicknames so their list rows have text, then
 * joins the channel through RoomV2Core. One test has ME wait and then cancel; two make ME the
 * receiver, seeding the back-end waiting map and reloading the room detail before the screen
 * opens. The last one drops requests to check the timeout toast. openWaitList shows the popup
 * under the tag "wait_list", finds it again by that tag and lays it out.
 */
package com.yy.peiwan.channel;

import static com.yy.core.room.CoreTestBase.dropRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yy.core.base.BaseApiImpl;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.server.EntServer;
import com.yy.peiwan.channel.waitlist.WaitListComponent;
import com.yy.peiwan.util.ViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 1: waiting for a seat in the chat room (template 0) and the wait list popup. */
@RunWith(RobolectricTestRunner.class)
public class WaitListTest extends RoomTestBase {
    /**
     * OWNER differs from ME, so in the first test ME is an ordinary user of the room.
     */
    static final long SID = 730, OWNER = 5009, BOSS = 5003;
    EntServer.Room room;

    @Before
    public void room() {
        room = server.addRoom(SID, OWNER);
        room.receiverUid = OWNER;
        RoomUserEntity boss = new RoomUserEntity();
        boss.nick = "boss";
        server.users.put(BOSS, boss);
        RoomUserEntity me = new RoomUserEntity();
        me.nick = "me";
        server.users.put(ME, me);
        sdk.createChannel(SID, SID + 1000, "room " + SID);
        RoomV2Core.getV2Instance().joinChannelFromSource(SID, 0, IRoomCore.VersionType.Version_New.mType);
        idle();
    }

    /**
     * The popup is looked up again by tag after idle(), because showing it is only committed once
     * the queued work runs.
     */
    private WaitListComponent openWaitList(ChannelActivity activity, Bundle args) {
        ViewUtils.showFragmentWithArgs(activity, activity.getSupportFragmentManager(), args, WaitListComponent.class, "wait_list");
        idle();
        WaitListComponent popup = (WaitListComponent) activity.getSupportFragmentManager().findFragmentByTag("wait_list");
        layout(popup.getView());
        return popup;
    }

    @Test
    public void companionWaitsSeesHisPlaceAndCancels() {
        ChannelActivity activity = openRoom(SID, 0);
        // Starting to wait puts ME into the back-end waiting map.
        RoomV2Core.getV2Instance().peipeiStartWait();
        idle();
        assertTrue(room.waiting.containsKey(ME));

        Bundle args = new Bundle();
        // The popup gets opt 2 here, and in this case it shows a single tab with ME's place in the
        // queue.
        args.putInt("opt", 2);
        WaitListComponent popup = openWaitList(activity, args);
        // ME is the only one waiting, so no one is ahead and the count reads 0.
        assertEquals("前面还有0位等候", ((TextView) popup.getView().findViewById(R.id.single_tab)).getText().toString());
        RecyclerView list = popup.getView().findViewById(R.id.recycleView);
        // The list is laid out again so its rows are bound before texts() searches them.
        layout(list);
        assertEquals(1, texts(list, "me").size());

        View cancel = popup.getView().findViewById(R.id.btn_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // Cancelling removes ME from the waiting map and closes the popup.
        cancel.performClick();
        idle();
        assertFalse(room.waiting.containsKey(ME));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("wait_list"));
    }

    @Test
    public void receiverSeesBothListsAndTakesTheBossUp() {
        // ME becomes receiver on the back-end before the detail request, so the popup opens in
        // receiver mode with two tabs.
        room.receiverUid = ME;
        room.waiting.put(BOSS, 2);
        room.waiting.put(OTHER, 3);
        RoomV2Core.getV2Instance().requestRoomDetailInfo(SID);
        idle();
        ChannelActivity activity = openRoom(SID, 0);
        WaitListComponent popup = openWaitList(activity, new Bundle());
        // BOSS is counted under the users tab and OTHER under the companions tab, one each.
        assertEquals("等候用户(1)", ((RadioButton) popup.getView().findViewById(R.id.rb1)).getText().toString());
        assertEquals("等候小伙伴(1)", ((RadioButton) popup.getView().findViewById(R.id.rb2)).getText().toString());

        RecyclerView list = popup.getView().findViewById(R.id.recycleView);
        layout(list);
        // Row 0 holds BOSS, and its seat button is visible to the receiver.
        View seat = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_seat);
        assertEquals(View.VISIBLE, seat.getVisibility());
        seat.performClick();
        idle();
        // Seating BOSS makes him the room's boss and removes him from the waiting map.
        assertEquals(BOSS, room.bossUid);
        assertFalse(room.waiting.containsKey(BOSS));
    }

    @Test
    public void aSeatRequestThatGetsNoAnswerTimesOut() {
        room.receiverUid = ME;
        room.waiting.put(BOSS, 2);
        RoomV2Core.getV2Instance().requestRoomDetailInfo(SID);
        idle();
        ChannelActivity activity = openRoom(SID, 0);
        WaitListComponent popup = openWaitList(activity, new Bundle());
        RecyclerView list = popup.getView().findViewById(R.id.recycleView);
        layout(list);
        View seat = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_seat);

        // dropRequests leaves requests without an answer, so the seat request can only end by its
        // timeout.
        dropRequests();
        seat.performClick();
        // After 11 seconds of looper time the timeout toast is shown and the back-end boss stays
        // 0.
        pass(Duration.ofSeconds(11));
        assertEquals("请求超时", ShadowToast.getTextOfLatestToast());
        assertEquals(0, room.bossUid);

        // the back-end comes back; requests still waiting on the lost one time out now, not later
        BaseApiImpl.connect(server);
        // With the back-end connected again, any timers due in the next 11 seconds run here.
        pass(Duration.ofSeconds(11));
    }
}

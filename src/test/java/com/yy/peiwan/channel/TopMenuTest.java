package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.server.EntServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 7: the top bar in the boss room (template 1) the host opens: the room, its lock and menu, and leaving after the boss left. */
@RunWith(RobolectricTestRunner.class)
public class TopMenuTest extends RoomTestBase {
    static final long SID = 770, BOSS = 5003;
    EntServer.Room room;
    ChannelActivity activity;

    @Before
    public void bossRoom() {
        room = server.addRoom(SID, ME);
        room.receiverUid = HOST;
        room.bossUid = BOSS;
        sdk.createChannel(SID, SID + 1000, "room " + SID);
        navigation().startChannelRoom(RuntimeEnvironment.getApplication(), SID, 0);
        activity = startedActivity(ChannelActivity.class);
    }

    @Test
    public void theTopBarShowsTheOpenRoomAndTheOwnerLocksItFromTheMenu() {
        TextView name = activity.findViewById(R.id.channel_name_tv);
        assertEquals("room " + SID, name.getText().toString());
        assertEquals("ID: " + SID, ((TextView) activity.findViewById(R.id.channel_id_tv)).getText().toString());
        assertEquals("1 人在线", ((TextView) activity.findViewById(R.id.channel_online_tv)).getText().toString());
        assertNull("no lock on an open room", name.getCompoundDrawables()[2]);

        activity.findViewById(R.id.open_more_iv).performClick();
        idle();
        CharSequence[] items = shadowOf(latestAlert()).getItems();
        assertTrue(Arrays.toString(items), Arrays.asList(items).contains("小窝上锁"));
        shadowOf(latestAlert()).clickOnItem(Arrays.asList(items).indexOf("小窝上锁"));
        idle();
        assertEquals(1, room.flag);

        // Opened again on the back-end, the room shows no lock when the host opens its page again.
        room.flag = 0;
        navigation().startChannelRoom(RuntimeEnvironment.getApplication(), SID, 0);
        name = startedActivity(ChannelActivity.class).findViewById(R.id.channel_name_tv);
        assertNull(name.getCompoundDrawables()[2]);
    }

    @Test
    public void theRoomIsLeftThreeSecondsAfterTheBossLeft() {
        RoomDetailRspInfo info = new RoomDetailRspInfo();
        info.channelDetail = new RoomDetailRspInfo.RoomDetailRsp();
        info.channelDetail.ownerUid = ME;
        info.channelDetail.ppList = new java.util.ArrayList<>();
        info.channelDetail.managerList = new java.util.ArrayList<>();
        info.channelDetail.receiveDetail = new RoomUserEntity();
        info.channelDetail.receiveDetail.uid = HOST;
        room.bossUid = 0;
        server.push(150, info);
        idle();
        assertEquals("老板离开了,3秒后将自动退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // the delay is an Rx timer, which counts real time
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(activity.isFinishing());
    }
}

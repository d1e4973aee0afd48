package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.yy.core.room.BossRoomCore;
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

/** Job 7: the top bar in the boss room (template 1) the host opens: the room, its lock icon as owner and as another user, its menu, and leaving (once) after the boss left. */
@RunWith(RobolectricTestRunner.class)
public class TopMenuTest extends RoomTestBase {
    static final long SID = 770, BOSS = 5003;
    EntServer.Room room;
    ChannelActivity activity;

    @Before
    public void bossRoom() {
        room = server.addRoom(SID, ME);
        // A receiver and a boss on the back-end make this a running boss room.
        room.receiverUid = HOST;
        room.bossUid = BOSS;
        sdk.createChannel(SID, SID + 1000, "room " + SID);
        // The room is opened through the navigation entry the host uses, and the started activity
        // is then taken from that intent.
        navigation().startChannelRoom(RuntimeEnvironment.getApplication(), SID, 0);
        activity = startedActivity(ChannelActivity.class);
    }

    /** The lock icon at the end of the room's name. */
    Drawable lock() {
        // Index 2 of the compound drawables is the right-hand one, the end of the name.
        return ((TextView) activity.findViewById(R.id.channel_name_tv)).getCompoundDrawables()[2];
    }

    /** The room as the back-end broadcasts it: owner, boss, flag. */
    RoomDetailRspInfo broadcast(long owner, long boss, int flag) {
        // The lists are left empty rather than null, and the receiver is always HOST.
        RoomDetailRspInfo info = new RoomDetailRspInfo();
        info.channelDetail = new RoomDetailRspInfo.RoomDetailRsp();
        info.channelDetail.ownerUid = owner;
        info.channelDetail.flag = flag;
        info.channelDetail.ppList = new java.util.ArrayList<>();
        info.channelDetail.managerList = new java.util.ArrayList<>();
        info.channelDetail.receiveDetail = new RoomUserEntity();
        info.channelDetail.receiveDetail.uid = HOST;
        // With boss 0, bossDetail stays null; that is how the broadcast says the boss has gone.
        if (boss != 0) {
            info.channelDetail.bossDetail = new RoomUserEntity();
            info.channelDetail.bossDetail.uid = boss;
        }
        return info;
    }

    @Test
    public void theTopBarShowsTheOpenRoomAndTheOwnerLocksItFromTheMenu() {
        assertEquals("room " + SID, ((TextView) activity.findViewById(R.id.channel_name_tv)).getText().toString());
        assertEquals("ID: " + SID, ((TextView) activity.findViewById(R.id.channel_id_tv)).getText().toString());
        assertEquals("1 人在线", ((TextView) activity.findViewById(R.id.channel_online_tv)).getText().toString());
        assertNull("no lock on an open room", lock());

        activity.findViewById(R.id.open_more_iv).performClick();
        idle();
        CharSequence[] items = shadowOf(latestAlert()).getItems();
        assertTrue(Arrays.toString(items), Arrays.asList(items).contains("小窝上锁"));
        shadowOf(latestAlert()).clickOnItem(Arrays.asList(items).indexOf("小窝上锁"));
        idle();
        // Flag 1 is the locked state on the back-end.
        assertEquals(1, room.flag);
        assertNotNull(lock());

        // Opened again on the back-end, the room shows no lock when the host opens its page again.
        room.flag = 0;
        navigation().startChannelRoom(RuntimeEnvironment.getApplication(), SID, 0);
        activity = startedActivity(ChannelActivity.class);
        assertNull(lock());
    }

    @Test
    public void otherUsersSeeTheLockWhileTheRoomIsLocked() {
        // Another user owns the room and it is locked, so ME sees it as a non-owner once the
        // details are fetched.
        room.ownerUid = OTHER;
        room.flag = 1;
        BossRoomCore.getInstance().requestRoomDetailInfo(SID);
        idle();
        assertNotNull(lock());
        // the owner opens it: the broadcast takes the lock away
        server.push(150, broadcast(OTHER, BOSS, 0));
        idle();
        assertNull(lock());
    }

    @Test
    public void theRoomIsLeftThreeSecondsAfterTheBossLeft() {
        // The back-end drops the boss as well, so a later fetch agrees with the broadcast.
        room.bossUid = 0;
        ShadowToast.reset();
        server.push(150, broadcast(ME, 0, 0));
        idle();
        assertEquals("老板离开了,3秒后将自动退出", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // the delay is an Rx timer, which counts real time
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked, since a test method here declares no
                // exceptions.
                throw new IllegalStateException(e);
            }
        }
        assertTrue(activity.isFinishing());
    }
}

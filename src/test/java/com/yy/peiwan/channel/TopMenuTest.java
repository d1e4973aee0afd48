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
import com.yy.core.room.IRoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.server.EntServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 7: the top bar's menu in the boss room (template 1): the lock icon as owner and as another user, and leaving (once) after the boss left. */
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
        RoomV2Core.getV2Instance().joinChannelFromSource(SID, 0, IRoomCore.VersionType.Version_Boss_Wait.mType);
        idle();
        activity = openRoom(SID, 1);
        BossRoomCore.getInstance().removeBoss(SID);
        idle();
    }

    /** The lock icon at the end of the room's name. */
    Drawable lock() {
        return ((TextView) activity.findViewById(R.id.channel_name_tv)).getCompoundDrawables()[2];
    }

    /** The room as the back-end broadcasts it: owner, boss, flag. */
    RoomDetailRspInfo broadcast(long owner, long boss, int flag) {
        RoomDetailRspInfo info = new RoomDetailRspInfo();
        info.channelDetail = new RoomDetailRspInfo.RoomDetailRsp();
        info.channelDetail.ownerUid = owner;
        info.channelDetail.flag = flag;
        info.channelDetail.ppList = new java.util.ArrayList<>();
        info.channelDetail.managerList = new java.util.ArrayList<>();
        info.channelDetail.receiveDetail = new RoomUserEntity();
        info.channelDetail.receiveDetail.uid = HOST;
        if (boss != 0) {
            info.channelDetail.bossDetail = new RoomUserEntity();
            info.channelDetail.bossDetail.uid = boss;
        }
        return info;
    }

    @Test
    public void theOwnerLocksTheRoomFromTheMenu() {
        assertNull(lock());
        activity.findViewById(R.id.open_more_iv).performClick();
        idle();
        CharSequence[] items = shadowOf(latestAlert()).getItems();
        assertTrue(Arrays.toString(items), Arrays.asList(items).contains("小窝上锁"));
        shadowOf(latestAlert()).clickOnItem(Arrays.asList(items).indexOf("小窝上锁"));
        idle();
        assertEquals(1, room.flag);
        assertNotNull(lock());
    }

    @Test
    public void otherUsersSeeTheLockWhileTheRoomIsLocked() {
        room.ownerUid = OTHER;
        room.flag = 1;
        BossRoomCore.getInstance().removeBoss(SID);
        idle();
        assertNotNull(lock());
        // the owner opens it: the broadcast takes the lock away
        server.push(150, broadcast(OTHER, BOSS, 0));
        idle();
        assertNull(lock());
    }

    @Test
    public void theRoomIsLeftThreeSecondsAfterTheBossLeft() {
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
                throw new IllegalStateException(e);
            }
        }
        assertTrue(activity.isFinishing());
    }
}

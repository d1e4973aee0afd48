package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** Job 7: the top bar's menu in the boss room (template 1): locking the room, and leaving after the boss left. */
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

    @Test
    public void theOwnerLocksTheRoomFromTheMenu() {
        activity.findViewById(R.id.open_more_iv).performClick();
        idle();
        CharSequence[] items = shadowOf(latestAlert()).getItems();
        assertTrue(Arrays.toString(items), Arrays.asList(items).contains("小窝上锁"));
        shadowOf(latestAlert()).clickOnItem(Arrays.asList(items).indexOf("小窝上锁"));
        idle();
        assertEquals(1, room.flag);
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

/*
 * Tests the seat operations of RoomV2Core against a room held by EntServer, observing
 * IRoomV2Client events plus every raw reply. Each test adds a room, joins it through the voice
 * SDK, issues seat calls and checks both the logged events and the server's Room state. The first
 * test walks the receiver, peipei and boss seats, the heartbeat, a kick, channel type, the
 * reminder query, a manager broadcast and leaving; the second test checks the seat request
 * timeout.
 */
package com.yy.core.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.ChannelTypeRspInfo;
import com.yy.core.room.protocol.ManagerOperationAllBroadcast;
import com.yy.core.room.protocol.PeiUpdownInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomProtocol;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.core.room.protocol.UpDownNew;
import com.yy.core.room.protocol.UserRoomInfo;
import com.yy.core.yyp.base.IEntClient;
import com.yy.core.yyp.base.IEntProtocol;
import com.yy.mobile.server.EntServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SeatRoomTest extends CoreTestBase {

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(IEntProtocol reply) {
        // Every decoded reply is logged as "rx <minType>", so the heartbeat can be counted as "rx
        // 301" lines.
        log("rx", reply.getMinType().intValue());
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetMyRoomInfo(UserRoomInfo info) {
        log("my room", info.uid);
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo info) {
        log("detail", info.channelDetail.ownerUid);
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onUpDownNew(UpDownNew info) {
        log("up/down new", info.result);
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onPeipeiUpSeat(UpDownInfo info) {
        log("peipei up", info.areaType);
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onPeipeiCancelWait(UpDownInfo info) {
        log("peipei cancel");
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onBossDiandan(UpDownInfo info) {
        log("boss order");
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onBossDownSeat(UpDownInfo info) {
        log("boss down");
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onDownSeatByJiedai(PeiUpdownInfo info) {
        log("kicked down", info.userUid);
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetChannelType(ChannelTypeRspInfo info) {
        log("type", info.type);
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onGetNeedShowRemind(boolean needTip) {
        log("remind", needTip);
    }

    @CoreEvent(clientClass = IRoomV2Client.class)
    public void onUpDownReqTimeout(RoomProtocol.UpDownReq req) {
        log("up/down timeout", req.userType);
    }

    @Test
    public void seatsForEachRoleHeartbeatBroadcastsAndLeave() {
        // Room 300 is owned by ME; r is the server-side room, which the test reads and edits
        // directly.
        EntServer.Room r = server.addRoom(300, ME);
        joinNewChannel(300);
        room.requestMyRoomInfo();
        room.requestRoomDetailInfo(300);
        idle();
        assertTrue(log.toString(), log.contains("my room " + ME) && log.contains("detail " + ME));
        assertTrue(room.isSelfOwner());

        // Taking the receiver seat should answer with result 0 and make isSelfReceiver true.
        room.receiverUpSeat();
        idle();
        assertTrue(log.contains("up/down new 0"));
        assertTrue(room.isSelfReceiver());
        // The log is cleared so that only heartbeats are counted: in 31 s at a 15 s interval they
        // fire at 15 s and 30 s, giving 2.
        log.clear();
        pass(Duration.ofSeconds(31));
        assertEquals("a heartbeat every 15 s while seated", 2, Collections.frequency(log, "rx 301"));

        // The peipei up event must report area type 2, and boss order must make ME the boss until
        // bossCancel.
        room.peipeiStartWait();
        room.peipeiCancelWait();
        room.bossOrder(true);
        idle();
        assertTrue(room.isSelfBoss());
        room.bossCancel(true);
        idle();
        assertTrue(log.toString(), log.containsAll(java.util.Arrays.asList("peipei up 2", "peipei cancel", "boss order", "boss down")));

        // OTHER is added to the server's peipei list and the room detail is fetched again before
        // the kick; afterwards OTHER must be gone from that list.
        r.peipeis.add(OTHER);
        room.requestRoomDetailInfo(300);
        idle();
        room.kickDownSeat(OTHER);
        room.requestChannelType(300);
        room.queryNeedShowShutDialog();
        idle();
        assertTrue(log.toString(), log.contains("kicked down " + OTHER) && log.contains("type 0") && log.contains("remind false"));
        assertFalse(r.peipeis.contains(OTHER));

        // The server pushes message 368 unasked; after it, isManager(OTHER) must hold.
        ManagerOperationAllBroadcast managers = new ManagerOperationAllBroadcast();
        managers.msg = "other is a manager now";
        managers.managerList = Collections.singletonList(OTHER);
        server.push(368, managers);
        idle();
        assertTrue(room.isManager(OTHER));

        // Leaving must clear the server room's receiverUid back to 0.
        room.leaveChannel();
        idle();
        assertEquals("leaving stepped the receiver down", 0, r.receiverUid);
    }

    @Test
    public void upDownRequestTimesOut() {
        // Room 310 is owned by OTHER. Requests are dropped only after the join, so the join
        // succeeds, but peipeiStartWait gets no reply and times out with userType 3 after 11 s.
        server.addRoom(310, OTHER);
        joinNewChannel(310);
        dropRequests();
        room.peipeiStartWait();
        pass(Duration.ofSeconds(11));
        assertTrue(log.toString(), log.contains("up/down timeout 3"));
    }
}

/*
 * Robolectric tests for the boss-room core against EntServer. Each @CoreEvent method turns a
 * client callback into a short log line, such as "detail <uid>". A test arranges a room on the
 * server, acts through the boss and room cores, and lets queued work run with idle or pass. It
 * then checks the log lines and the server's room state. The cases cover the owner's full flow,
 * stepping down on logout, finding one's own room at login, and request timeouts.
 */
package com.yy.core.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.protocol.BossCallServerInfo;
import com.yy.core.room.protocol.BossRoomProtocol;
import com.yy.core.room.protocol.LetUpDownInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.core.room.protocol.UserRoomInfo;
import com.yy.core.yyp.base.IEntClient;
import com.yy.core.yyp.base.IEntProtocol;
import com.yy.mobile.server.EntServer;
import com.yymobile.host.HostStandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BossRoomTest extends CoreTestBase {
    static final long PEIPEI = 5003;

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(IEntProtocol reply) {
        // Every inbound reply is logged by its min type, which lets the heartbeat count below be
        // read from the log.
        log("rx", reply.getMinType().intValue());
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onGetBossRoomDetailInfo(RoomDetailRspInfo info) {
        log("detail", info.channelDetail.bossDetail.uid);
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onPeipeiDownSeatByBoss(LetUpDownInfo info) {
        log("peipei down by boss", info.beOperatedUid);
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onGetRoomUserList(int result, List<RoomUserEntity> users, String msg) {
        log("wait list", users.size());
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onEnterBossRoom(UserRoomInfo info) {
        log("entered", info.flag);
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onBossCallServer(BossCallServerInfo info) {
        log("called host");
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onBossSetRoom(UserRoomInfo info) {
        log("room flag", info.flag);
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onPushRoomPeipei(int result, long pushId) {
        log("pushed", result, pushId);
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onCancelOrderPush(int result) {
        log("push cancelled", result);
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onPeipeiUpSeat(UpDownInfo info) {
        log("queued");
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onPeipeiCancelWait(UpDownInfo info) {
        log("left queue");
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onBossLeaveRoom() {
        log("boss left");
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onEnterBossRoomTimeout() {
        log("enter timeout");
    }

    @CoreEvent(clientClass = IBossRoomClient.class)
    public void onUpDownReqTimeout(BossRoomProtocol.UpDownReq req) {
        log("up/down timeout", req.userType);
    }

    @Test
    public void bossRoomSeatsCallsPushesHeartbeatAndRelease() {
        // Room 400 is owned and bossed by ME with PEIPEI seated, so after the detail request this
        // client is both in the room and its owner.
        EntServer.Room r = server.addRoom(400, ME);
        r.receiverUid = OTHER;
        r.bossUid = ME;
        r.peipeis.add(PEIPEI);
        joinNewChannel(400);
        boss.requestRoomDetailInfo(400);
        idle();
        assertTrue(log.toString(), log.contains("detail " + ME));
        assertTrue(boss.isInBossRoom() && boss.isOwner());
        // Clearing first leaves only the traffic of the next 31 seconds to count.
        log.clear();
        pass(Duration.ofSeconds(31));
        // With a heartbeat every 15 s, 31 s covers the ones at 15 and 30, hence two.
        assertEquals("a heartbeat every 15 s while seated", 2, Collections.frequency(log, "rx 152"));

        boss.kickPeipeiOffSeat(ME, PEIPEI);
        boss.requestRoomUserList(0);
        boss.enterBossRoom(400, 2);
        boss.callServer(400);
        boss.sendPushPeiwan("come and play", ME, 1, 1);
        boss.cancelOrderPush(1);
        boss.setRoomLocked(true);
        idle();
        // Each call's reply is checked by its log line. entered carries flag 0, pushed carries
        // result 0 and push id 1, and locking reports room flag 1.
        assertTrue(log.toString(), log.containsAll(Arrays.asList("peipei down by boss " + PEIPEI, "wait list 0", "entered 0",
                "called host", "pushed 0 1", "push cancelled 0", "room flag 1")));
        assertFalse(r.peipeis.contains(PEIPEI));
        assertTrue("a closed room", boss.isLocked());
        // Locking the room also appends a chat line of type 113 to the room's chat cache.
        assertEquals(113, room.getChatCacheList().getLast().type);
        boss.setRoomLocked(false);
        boss.startCooldown();
        assertFalse("ordering cools down for a minute", boss.isCooldownOver());

        boss.peipeiStartWait();
        boss.peipeiCancelWait();
        idle();
        assertTrue(log.toString(), log.contains("queued") && log.contains("left queue"));

        room.leaveChannel();
        idle();
        // Leaving the channel must reset the server's boss uid to 0 and fire onBossLeaveRoom.
        assertEquals("release stepped the boss down", 0, r.bossUid);
        assertTrue(log.contains("boss left"));
    }

    @Test
    public void seatedCompanionLeavesTheSeatOnLogout() {
        EntServer.Room r = server.addRoom(420, OTHER);
        r.bossUid = OTHER;
        r.peipeis.add(ME);
        joinNewChannel(420);
        boss.requestRoomDetailInfo(420);
        idle();
        // The uid is stored in the "common" preferences before logout, and the seat released is
        // the one held by that stored uid.
        RuntimeEnvironment.getApplication().getSharedPreferences("common", 0).edit().putLong("userId", ME).apply();
        HostStandIns.AUTH.logout();
        idle();
        assertFalse("the stored uid stepped down", r.peipeis.contains(ME));
    }

    @Test
    public void loginFindsTheUsersOwnBossRoom() {
        server.addRoom(430, ME);
        HostStandIns.AUTH.login(ME, "me");
        idle();
        // Login alone, with no join, must find room 430, which addRoom gave to ME.
        assertEquals(430, boss.getMyBossRoomChannelId());
    }

    @Test
    public void bossRoomRequestsTimeOut() {
        server.addRoom(410, OTHER);
        joinNewChannel(410);
        // With requests dropped no reply arrives, so after 11 s both the enter and the up/down
        // timeouts must fire; the up/down request logs userType 3.
        dropRequests();
        boss.enterBossRoom(410, 2);
        boss.peipeiStartWait();
        pass(Duration.ofSeconds(11));
        assertTrue(log.toString(), log.contains("enter timeout") && log.contains("up/down timeout 3"));
    }
}

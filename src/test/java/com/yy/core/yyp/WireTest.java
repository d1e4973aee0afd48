/*
 * Tests the request path of BaseApiImpl directly against EntServer without the core singletons.
 * Requests are encoded and answered by the server, and the replies are decoded and delivered as
 * IEntClient events on the main looper; a transport that never answers ends in EntTimeoutError.
 * The tests also check that a reward order is paid against the server balance, and that a
 * SmartFlyper service call reaches its subscriber.
 */
package com.yy.core.yyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.base.BaseApiImpl;
import com.yy.core.care.ICareService;
import com.yy.core.reward.RewardProtocol;
import com.yy.core.reward.bean.RewardOrderBean;
import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.core.room.protocol.BaseEntity;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomProtocol;
import com.yy.core.room.protocol.RoomUserRole;
import com.yy.core.yyp.base.IEntClient;
import com.yy.core.yyp.base.IEntProtocol;
import com.yy.core.yyp.base.IEntTransport;
import com.yy.core.yyp.error.EntError;
import com.yy.core.yyp.error.EntTimeoutError;
import com.yy.core.yyp.smart.SmartFlyper;
import com.yy.core.yyp.smart.SmartObserverResult;
import com.yy.mobile.server.EntServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WireTest {
    /**
     * received and threads are filled together, so index i of threads is the thread that delivered
     * reply i.
     */
    private final List<IEntProtocol> received = new ArrayList<>();
    /**
     * Each entry is the request and the error reported for it, in that order.
     */
    private final List<Object[]> errors = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private final EntServer server = new EntServer();
    private final BaseApiImpl api = new BaseApiImpl();

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(IEntProtocol protocol) {
        received.add(protocol);
        threads.add(Thread.currentThread());
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onError(IEntProtocol request, EntError error) {
        errors.add(new Object[]{request, error});
    }

    @Before
    public void setUp() {
        // Room and reward protocols are registered before any frame is sent.
        RoomProtocol.registerProtocols();
        RewardProtocol.registerProtocols();
        // Room 1001 has owner 1 and receiver 2, and the session user is 3; the assertions read
        // these numbers back.
        EntServer.Room room = server.addRoom(1001, 1);
        room.receiverUid = 2;
        server.sessionUid = 3;
        BaseApiImpl.connect(server);
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @After
    public void tearDown() {
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    @Test
    public void roomDetailComesBackDecodedOnTheMainThread() throws InterruptedException {
        final RoomProtocol.RoomDetailInfoReq req = new RoomProtocol.RoomDetailInfoReq();
        req.uid = 3;
        req.channelId = 1001;
        // The request is sent from another thread and joined, yet nothing is received until the
        // main looper runs, because delivery is posted to the main looper.
        Thread sender = new Thread(() -> api.sendEntRequest(req));
        sender.start();
        sender.join();
        assertTrue(received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        RoomDetailRspInfo info = ((RoomProtocol.RoomDetailInfoRsp) received.get(0)).entity;
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals(1, info.channelDetail.ownerUid);
        assertEquals(2, info.channelDetail.receiveDetail.uid);
        // User 3 is neither owner 1 nor receiver 2, and the expected role is RoomUserRole.no.
        assertEquals(RoomUserRole.no, info.channelDetail.roleFlag);
    }

    @Test
    public void seatRequestMovesTheUserThenBroadcasts() {
        // opeType 1, areaType 1 and userType 3 put user 3 on a seat. The reply arrives first and
        // the seat broadcast second, with 3 at the head of ppList.
        RoomProtocol.UpDownReq req = new RoomProtocol.UpDownReq();
        req.channelId = 1001;
        req.uid = 3;
        req.opeType = 1;
        req.areaType = 1;
        req.userType = 3;
        api.sendEntRequest(req);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((RoomProtocol.UpDownRsp) received.get(0)).entity.isSuccess());
        RoomDetailRspInfo seats = ((RoomProtocol.UpDownBroadcast) received.get(1)).entity;
        assertEquals(3, seats.channelDetail.ppList.get(0).uid);
        assertEquals(RoomUserRole.peiwanOnSeat, seats.channelDetail.roleFlag);
    }

    @Test
    public void unansweredRequestEndsInTimeout() {
        // This transport neither opens nor sends anything, so only the timeout can end the
        // request.
        BaseApiImpl.connect(new IEntTransport() {
            @Override
            public void open(Receiver receiver) {
            }

            @Override
            public void send(PeiwanServers server, byte[] frame) {
            }
        });
        RoomProtocol.UpDownReq req = new RoomProtocol.UpDownReq();
        api.sendEntRequest(req);
        // Advancing exactly TIMEOUT_MS is enough for the timeout to fire, and the error carries
        // the same request instance that was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseApiImpl.TIMEOUT_MS));

        assertTrue(received.isEmpty());
        assertSame(req, errors.get(0)[0]);
        assertTrue(errors.get(0)[1] instanceof EntTimeoutError);
    }

    @Test
    public void orderStaysUnpaidUntilABalanceIsSet() {
        RewardPresentBean rose = new RewardPresentBean();
        rose.id = 7;
        rose.price = 1000;
        server.gifts.add(rose);
        RewardProtocol.RewardOrderReq req = new RewardProtocol.RewardOrderReq();
        // Asks for one gift 7, priced 1000, for beneficiary 2 in channel 1001.
        req.reqParams = "{\"benefitUid\":2,\"channelId\":1001,\"presentId\":7,\"rewardAmount\":1}";
        // The first send sees no balance and gets result 202, even though the balance is set
        // before the looper runs; the second send is paid, leaving 1500 − 1 × 1000 = 500.
        api.sendEntRequest(req);
        server.balances.put(3L, 1500L);
        api.sendEntRequest(req);
        shadowOf(Looper.getMainLooper()).idle();

        RewardOrderBean first = ((RewardProtocol.RewardOrderRsp) received.get(0)).parseOrderBean();
        assertEquals(202, first.result);
        RewardOrderBean second = ((RewardProtocol.RewardOrderRsp) received.get(1)).parseOrderBean();
        assertEquals(0, second.result);
        assertEquals(500L, (long) server.balances.get(3L));
    }

    @Test
    public void serviceCallDeliversItsReply() {
        // With this entry in the server's set, checkCare(3, 2) is expected to yield result 1.
        server.cares.add("3>2");
        final List<BaseEntity> results = new ArrayList<>();
        SmartFlyper.getInstance().create(ICareService.class).checkCare(3, 2)
                .subscribe(new SmartObserverResult<BaseEntity>() {
                    @Override
                    public void handleResult(BaseEntity entity) {
                        results.add(entity);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.get(0).result);
    }
}

package com.yy.core.room;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.apt.darts.core$$$DartsFactory$$$dfd2dd9f960f7a8de28b12999017f520;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.base.BaseApiImpl;
import com.yy.core.reward.IRewardCore;
import com.yy.core.reward.RewardCore;
import com.yy.core.yyp.base.IEntTransport;
import com.yy.core.yyp.PeiwanServers;
import com.yy.mobile.sdkwrapper.yylive.YYLiveSdk;
import com.yy.mobile.server.EntServer;
import com.yy.mobile.util.asynctask.ScheduledExecutor;
import com.yymobile.core.CoreFactory;
import com.yymobile.host.HostStandIns;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** The host stand-ins, the back-end and the three cores, with the logged-in user ME; events land in log. */
public abstract class CoreTestBase {
    /**
     * ME is the logged-in user and the server's session uid. OTHER is a second known user.
     */
    static final long ME = 5001, OTHER = 5002;
    final List<String> log = new ArrayList<>();
    final YYLiveSdk sdk = YYLiveSdk.Holder.getInstance();
    EntServer server;
    RoomV2Core room;
    BossRoomCore boss;
    RewardCore reward;

    @Before
    public void setUp() {
        // The server is connected before the cores are fetched and ME logs in, so requests started
        // by login reach it.
        HostStandIns.install(RuntimeEnvironment.getApplication());
        DartsApi.init(new core$$$DartsFactory$$$dfd2dd9f960f7a8de28b12999017f520());
        server = new EntServer();
        server.sessionUid = ME;
        BaseApiImpl.connect(server);
        room = RoomV2Core.getV2Instance();
        boss = BossRoomCore.getInstance();
        reward = (RewardCore) CoreFactory.getCore(IRewardCore.class);
        HostStandIns.USERS.addUser(OTHER, "other", 3);
        HostStandIns.AUTH.login(ME, "me");
        // The observer is added last so setup events never reach it. tearDown removes it before
        // logout, so logout events never reach it either.
        NotificationCenter.INSTANCE.addObserver(this);
        idle();
    }

    @After
    public void tearDown() {
        NotificationCenter.INSTANCE.removeObserver(this);
        HostStandIns.AUTH.logout();
        idle();
    }

    /** A channel in the voice SDK with the given id (asid id + 1000), and joins it. */
    void joinNewChannel(long sid) {
        // The asid is sid + 1000, e.g. 140 gives 1140.
        sdk.createChannel(sid, sid + 1000, "room " + sid);
        room.joinChannelFromSource(sid, 0, IRoomCore.VersionType.Version_New.mType);
        idle();
    }

    /**
     * Runs the main looper until the background threads (executor, Rx timers) are done too. A bus
     * event that the executor posts after a test would have its delivery dropped by the looper's
     * reset, and the shared RoomCore's subscription to that event would wait for it for good.
     */
    public static void idle() {
        // Each round idles the main looper ten times with short sleeps, then blocks until the
        // executor runs a task queued now. It repeats while that work has posted more to the main
        // looper.
        do {
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep(3);
            }
            CountDownLatch executorDone = new CountDownLatch(1);
            ScheduledExecutor.getInstance().execute(executorDone::countDown, 0);
            try {
                executorDone.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
    }

    void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 300 checks 10 ms apart, at least 3 s. It returns silently when time runs out, so
        // callers must assert afterwards.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    void pass(Duration d) {
        // This only advances the main looper's clock; background threads are not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Requests go nowhere from now on, so they time out. */
    public static void dropRequests() {
        // This stays in effect for the rest of the test; setUp connects a fresh server for the
        // next one.
        BaseApiImpl.connect(new IEntTransport() {
            @Override
            public void open(Receiver receiver) {
            }

            @Override
            public void send(PeiwanServers server, byte[] frame) {
            }
        });
    }

    void log(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            // Parts are joined with single spaces, so log("online", 2) gives "online 2".
            sb.append(sb.length() == 0 ? "" : " ").append(p);
        }
        log.add(sb.toString());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}

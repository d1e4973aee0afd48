package com.yy.peiwan.channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.yy.android.small.pluginbase.IPluginManager;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.apt.darts.core$$$DartsFactory$$$dfd2dd9f960f7a8de28b12999017f520;
import com.yy.core.base.BaseApiImpl;
import com.yy.core.room.CoreTestBase;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.plugin.channel.PluginEntryPoint;
import com.yy.mobile.sdkwrapper.yylive.YYLiveSdk;
import com.yy.mobile.server.EntServer;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationChannelApi;
import com.yymobile.host.HostStandIns;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The host's side as the plugin's screens meet it: stand-ins, the back-end, user ME logged in. */
public abstract class PluginTestBase {
    static final long ME = 5001, OTHER = 5002, HOST = 5009;
    final YYLiveSdk sdk = YYLiveSdk.Holder.getInstance();
    EntServer server;
    /**
     * This is static because JUnit makes a new instance per test, while the plugin's state lives
     * for the whole process.
     */
    private static boolean pluginStarted;

    @Before
    public void setUpHost() {
        HostStandIns.install(RuntimeEnvironment.getApplication());
        DartsApi.init(new core$$$DartsFactory$$$dfd2dd9f960f7a8de28b12999017f520());
        // A fresh back-end per test; requests made on it act as ME.
        server = new EntServer();
        server.sessionUid = ME;
        BaseApiImpl.connect(server);
        HostStandIns.USERS.addUser(ME, "me", 2);
        HostStandIns.USERS.addUser(OTHER, "other", 3);
        HostStandIns.AUTH.login(ME, "me");
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        if (!pluginStarted) {
            // The host starts the plugin once per process.
            pluginStarted = true;
            PluginEntryPoint.INSTANCE.initialize(new IPluginManager() {
            });
        }
        // Lets login and plugin start-up events settle before the test body runs.
        idle();
    }

    static NavigationChannelApi navigation() {
        return CoreApiManager.getInstance().getApi(NavigationChannelApi.class);
    }

    /** Screens a test opened; destroyed after it, so they stop hearing the next test's events. */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @After
    public void tearDownHost() {
        for (ActivityController<?> controller : OPENED) {
            // Each screen is paused, stopped and destroyed in that order, as Android's lifecycle
            // requires.
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        // The next test starts outside any channel.
        RoomV2Core.getV2Instance().leaveChannel();
        HostStandIns.AUTH.logout();
        idle();
    }

    /** A room owned by ME on the back-end and in the voice SDK, joined as a new-version room. */
    EntServer.Room joinOwnRoom(long sid) {
        EntServer.Room room = server.addRoom(sid, ME);
        // The host at the receiver seat: the room screen leaves a room that has none.
        room.receiverUid = HOST;
        // The SDK channel takes sid + 1000 as its second id, e.g. 600 and 1600.
        sdk.createChannel(sid, sid + 1000, "room " + sid);
        // The room is joined at sub-channel 0, and its detail is requested only after the join has
        // settled.
        RoomV2Core.getV2Instance().joinChannelFromSource(sid, 0, IRoomCore.VersionType.Version_New.mType);
        idle();
        RoomV2Core.getV2Instance().requestRoomDetailInfo(sid);
        idle();
        return room;
    }

    /** The next activity started, which must be of the given type. */
    static Intent startedIntent(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing intent or one for another class fails here. getNextStartedActivity also
        // consumes the intent, so a second call sees the next one.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        return intent;
    }

    /** The next activity started, built and shown. */
    static <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = startedIntent(type);
        // setup() runs create, start and resume; the controller is kept so teardown can destroy
        // it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        idle();
        return controller.get();
    }

    /** Runs the main looper until the condition holds (background threads answer later), for at most 3 s. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Stops quietly after 300 rounds, and the caller's assertion then reports the failure.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle();
        }
    }

    /** Runs the main looper until the background threads (executor, Rx timers) are done too. */
    static void idle() {
        CoreTestBase.idle();
    }
}

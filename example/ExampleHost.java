/*
 * Runs as a Robolectric test that prepares the host side, drives the plugin into a room screen and
 * captures it. The setup fills HostStandIns and an EntServer with two users and a room, connects
 * BaseApiImpl to that server, builds the room's channel tree in YYLiveSdk and logs in. Only after
 * all of that does it initialize PluginEntryPoint and ask NavigationChannelApi for the room. Each
 * activity the app starts is built and idled in turn, and the last one is laid out, printed by
 * print and drawn.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.android.small.pluginbase.IPluginManager;
import com.yy.core.base.BaseApiImpl;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.plugin.channel.PluginEntryPoint;
import com.yy.mobile.sdkwrapper.yylive.YYLiveSdk;
import com.yy.mobile.server.EntServer;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationChannelApi;
import com.yymobile.host.HostStandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The example host: does the host app's part (its stand-ins, a back-end and a voice channel with
 * a logged-in user), starts the plugin and opens a room through NavigationChannelApi, then prints
 * what the screen shows and writes it to target/example.png. Input (system properties): sid, ssid,
 * template (0 or 1) or channelType (1 old, 2 new, 3 boss); see the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp")
public class ExampleHost {
    /**
     * Uids of the logged-in user and of the room owner; OWNER is also the room's receiverUid.
     */
    private static final long ME = 5001, OWNER = 5002;

    @Test
    public void run() throws Exception {
        // Long.getLong falls back to 600 and 0 when the property is unset or not a number.
        long sid = Long.getLong("sid", 600), ssid = Long.getLong("ssid", 0);
        Application app = RuntimeEnvironment.getApplication();
        // All host-side setup from here to the login runs before PluginEntryPoint is initialized.
        HostStandIns.install(app);
        AppConfig.getInstance().setAppContext(app);
        HostStandIns.USERS.addUser(ME, "我", 2);
        HostStandIns.USERS.addUser(OWNER, "房主", 5);
        // The back-end's session user is ME, and it knows the owner through the entity built by
        // user().
        EntServer server = new EntServer();
        server.sessionUid = ME;
        server.users.put(OWNER, user(OWNER, "房主"));
        EntServer.Room room = server.addRoom(sid, OWNER);
        room.name = "示例房间";
        room.receiverUid = OWNER;
        // The type defaults to 2; the same value picks the version when channelType is set below.
        room.type = Integer.getInteger("channelType", 2);
        // Requests sent through BaseApiImpl now go to this server, and its frames come back
        // through BaseApiImpl.receive.
        BaseApiImpl.connect(server);
        YYLiveSdk sdk = YYLiveSdk.Holder.getInstance();
        // Channel ids derive from sid: for sid 600 the call gets 1600, and the sub-channels get
        // 601 and 602.
        sdk.createChannel(sid, sid + 1000, "示例房间");
        sdk.addSubChannel(sid, sid, sid + 1, "一号子频道", null);
        // Same as the line above except for the extra "123" argument, where the first sub-channel
        // passes null.
        sdk.addSubChannel(sid, sid, sid + 2, "加锁子频道", "123");
        HostStandIns.AUTH.login(ME, "我");

        // An IPluginManager that overrides nothing is enough to initialize the plugin.
        PluginEntryPoint.INSTANCE.initialize(new IPluginManager() {
        });
        PluginEntryPoint.INSTANCE.mainEntry(new Intent("START_PLUGIN"), null, null);
        // The navigation API is fetched after the plugin entry.
        NavigationChannelApi navigation = CoreApiManager.getInstance().getApi(NavigationChannelApi.class);
        // A set channelType wins and opens by room.type. Otherwise template 1, the default, uses
        // startChannelRoom, and any other template opens version 2: -Dtemplate=0 gives
        // startChannelByVersion(app, 2, sid, ssid).
        if (System.getProperty("channelType") != null) {
            navigation.startChannelByVersion(app, room.type, sid, ssid);
        } else if (Integer.getInteger("template", 1) == 1) {
            navigation.startChannelRoom(app, sid, ssid);
        } else {
            navigation.startChannelByVersion(app, 2, sid, ssid);
        }

        // Ends as the last activity started; if none was started it stays null and getWindow below
        // throws NullPointerException.
        Activity screen = null;
        // Drains the queue of started intents; an intent started while one activity is being set
        // up is returned by the next call, so a chain of launches is followed to its end.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            System.out.println("started " + next.getComponent().getShortClassName() + " " + next.getExtras());
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Advances the looper clock by two seconds per screen, short of BaseApiImpl's
            // 10-second request timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // the chat's welcome timers run on real time
            Thread.sleep(1000);
            // Runs what became due during the real-time sleep without advancing the looper clock.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Laid out at exactly 720x1280, the bitmap's size, so what is printed and what is drawn
        // share one geometry.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("screen " + screen.getClass().getSimpleName() + " shows:");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must exist, or FileOutputStream throws FileNotFoundException; PNG
        // ignores the quality value 100.
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/example.png");
    }

    /**
     * Only uid and nick are set on the entity.
     */
    private static RoomUserEntity user(long uid, String nick) {
        RoomUserEntity user = new RoomUserEntity();
        user.uid = uid;
        user.nick = nick;
        return user;
    }

    /** The text of every shown TextView, in screen order. */
    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and each printed line is indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Depth first in child-index order, so a group's children print in the order they are
        // drawn.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

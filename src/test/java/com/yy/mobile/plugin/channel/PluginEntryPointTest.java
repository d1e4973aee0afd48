/*
 * Walks the plugin lifecycle once. initialize with a manager that overrides nothing must register
 * the three cores, the "plugin_channel" RxBus, the Core APIs and templates 0 and 1. mainEntry logs
 * the intent action, and NavigationChannelApi starts ChannelActivity for top sid 600, which the
 * test builds itself. The test ends by destroying the activity and terminating the plugin.
 */
package com.yy.mobile.plugin.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.yy.android.small.pluginbase.IPluginManager;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.core.reward.IRewardCore;
import com.yy.core.room.CoreTestBase;
import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.mobile.RxBus;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationChannelApi;
import com.yy.mobile.ylink.bridge.coreapi.RewardApi;
import com.yy.peiwan.channel.ChannelActivity;
import com.yymobile.core.CoreFactory;
import com.yymobile.host.HostStandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginEntryPointTest {

    @Test
    public void hostStartsThePluginEntersItAndOpensARoom() {
        HostStandIns.install(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // An empty anonymous body compiles only if every method of IPluginManager has a default.
        IPluginManager manager = new IPluginManager() {
        };
        PluginEntryPoint.INSTANCE.initialize(manager);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(CoreFactory.getCore(IRoomV2Core.class));
        assertNotNull(CoreFactory.getCore(IBossRoomCore.class));
        assertNotNull(CoreFactory.getCore(IRewardCore.class));
        assertTrue(EventApi.getPluginBus("plugin_channel") instanceof RxBus);
        assertNotNull(CoreApiManager.getInstance().getApi(RewardApi.class));
        assertNotNull(TemplateManager.getInstance().openTemplate(0));
        assertNotNull(TemplateManager.getInstance().openTemplate(1));

        PluginEntryPoint.INSTANCE.mainEntry(new Intent("START_PLUGIN"), null, null);
        // The first line under the "channelEntry" tag must contain the intent action.
        assertTrue(ShadowLog.getLogsForTag("channelEntry").get(0).msg.contains("START_PLUGIN"));

        NavigationChannelApi navigation = CoreApiManager.getInstance().getApi(NavigationChannelApi.class);
        navigation.startChannelRoom(RuntimeEnvironment.getApplication(), 600, 0);
        // Robolectric only records the started intent, so the activity is built and set up from it
        // by hand.
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class, room).setup();
        ChannelActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(600, activity.topSid);
        // Opening the room must leave template type 1 current, with the channel activity on top.
        assertEquals(1, TemplateManager.getInstance().getTemplateType());
        assertTrue(navigation.isChannelActivityOnTop());

        controller.pause().stop().destroy();
        PluginEntryPoint.INSTANCE.terminate(manager);
        // CoreTestBase.idle drains the executor as well as the looper, so work posted during
        // terminate completes inside the test.
        CoreTestBase.idle();
    }
}

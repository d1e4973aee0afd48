/*
 * Plugin entry point held in a single enum instance. The host calls initialize, then mainEntry for
 * each intent, then terminate. initialize registers the Darts factories, creates the plugin bus,
 * runs the bus and Darts samples, and keeps the manager until terminate clears it.
 */
package com.yy.mobile.plugin.channel;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.yy.android.small.pluginbase.IPluginEntryPoint;
import com.yy.android.small.pluginbase.IPluginManager;
import com.yy.android.sniper.annotation.sneak.DartsInitialize;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.apt.darts.channel$$$DartsFactory$$$ebdc2c3e1f393323dc743a1049da566e;
import com.yy.android.sniper.apt.darts.core$$$DartsFactory$$$dfd2dd9f960f7a8de28b12999017f520;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.plugin.channel.sample.busevent.BusEventSample;
import com.yy.mobile.plugin.channel.sample.darts.DartsSample;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.log.LogUtil;
import com.yy.peiwan.ClientModuleManager;
import com.yy.peiwan.plugin.YChannelLink;

/**
 * 插件化接入示例
 */
public enum PluginEntryPoint implements IPluginEntryPoint {
    /**
     * Being an enum constant, this is the only instance, so the pluginManager field is shared by
     * every caller.
     */
    INSTANCE;

    private static final String TAG = "channelEntry";
    private IPluginManager pluginManager;

    /**
     * 插件初始化
     *
     * @param manager 插件管理器
     */
    @DartsInitialize
    @Override
    public void initialize(IPluginManager manager) {
        // register darts
        DartsApi.init(
                new channel$$$DartsFactory$$$ebdc2c3e1f393323dc743a1049da566e(),
                new core$$$DartsFactory$$$dfd2dd9f960f7a8de28b12999017f520());

        // The begin and end markers share one label, so everything between them counts toward the
        // plugin's startup time.
        RapidBoot.startUpMonitor.begin("@PluginInitialize_channel");
        // The bus must exist before the sample below posts to it, because postSampleEvents fetches
        // it through PluginBus.getPluginBus().
        PluginBus.registerPluginBus();

        BusEventSample busEventSample = new BusEventSample();
        busEventSample.onEventBind();
        busEventSample.postSampleEvents();

        // DartsSample looks up ISampleCore in its field initializers, so it relies on
        // DartsApi.init above having already run.
        new DartsSample().runCoreSample();

        pluginManager = manager;
        YChannelLink.init();
        ClientModuleManager.init(AppConfig.getInstance().getAppContext());
        RapidBoot.startUpMonitor.end("@PluginInitialize_channel");
    }

    /**
     * 主入口
     *
     * @param intent   intent
     * @param activity 宿主activity
     * @param root     宿主提供的 ViewGroup
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void mainEntry(Intent intent, @Nullable Activity activity, @Nullable ViewGroup root) {
        // intent must not be null; a null action is skipped, and any non-null action, START_PLUGIN
        // included, reaches the log below.
        String action = intent.getAction();
        if (action != null) {
            if ("START_PLUGIN".equals(action)) {

            }

            LogUtil.info(TAG, "main entry action: %s", action);
        }
    }

    /**
     * 插件销毁
     */
    @Override
    public void terminate(IPluginManager manager) {
        pluginManager = null;
    }
}

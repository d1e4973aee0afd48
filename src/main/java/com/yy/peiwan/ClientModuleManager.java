package com.yy.peiwan;

import android.content.Context;

import com.yy.mobile.util.log.LogUtil;
import com.yy.peiwan.channeltemplate.ChannelTemplateInitializer;

/** The plugin's client modules, set up once when the plugin starts: the room screen's templates. */
public class ClientModuleManager {

    /**
     * Call once when the plugin starts, before the room screen uses its templates.
     */
    public static void init(Context appContext) {
        LogUtil.info("ClientModuleManager", "init");
        ChannelTemplateInitializer.registerTemplates();
    }
}

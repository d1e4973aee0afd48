/*
 * Registers both channel page templates with the TemplateManager singleton: id 0 for the standard
 * page and id 1 for the boss-server page.
 */
package com.yy.peiwan.channeltemplate;

import com.yy.mobile.ui.basicchanneltemplate.Template;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;

/**
 * 频道模版初始化
 */
public class ChannelTemplateInitializer {

    public static final void registerTemplates() {
        TemplateManager manager = TemplateManager.getInstance();
        // Template 0 is added as a ready Template object. Template 1 goes through registerTemplate
        // with its id and root class.
        manager.addTemplate(new Template(0,  ChannelComponentRoot.class));
        manager.registerTemplate(1, ChannelBossServerRoot.class);

    }

}

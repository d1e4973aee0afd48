/*
 * Builds the boss-server channel page for the template framework. bindTemplate stores the
 * template, creates a ChannelBossServerContainer fragment, fills a SparseArray that maps container
 * view ids to new component instances, and passes both the array and the template to that
 * fragment. getFragment and getComponents read from that fragment, so they depend on bindTemplate
 * having run first; before that, container is null.
 */
package com.yy.peiwan.channeltemplate;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.Template;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponentRoot;
import com.yy.peiwan.channel.ChannelBossRoomSeatComponentNew;
import com.yy.peiwan.channel.ChannelBottomComponent;
import com.yy.peiwan.channel.ChannelChatRecycleComponent;
import com.yy.peiwan.channel.ChannelExtraComponent;
import com.yy.peiwan.channel.ChannelRewardAnimationComponent;
import com.yy.peiwan.channel.ChannelRewardComponent;
import com.yy.peiwan.channel.ChannelTopComponent;

import java.util.List;

public class ChannelBossServerRoot implements IComponentRoot {

    ChannelBossServerContainer container;
    Template template;

    /**
     * Each key is the id of the view that holds the component. This page differs from template 0
     * in two slots: it uses the boss-room seat component and ChannelRewardComponent. It reads
     * template, so it needs bindTemplate to have set that field.
     */
    public void populateComponents(SparseArray<IComponent> components) {
        components.put(R.id.top_container, ChannelTopComponent.newInstance());
        components.put(R.id.center_seat_container, ChannelBossRoomSeatComponentNew.newInstance());
        components.put(R.id.chat_container, ChannelChatRecycleComponent.newInstance(template.getId()));
        components.put(R.id.bottom_container, ChannelBottomComponent.newInstance());
        components.put(R.id.reward_container, ChannelRewardComponent.newInstance());
        components.put(R.id.reward_animation, ChannelRewardAnimationComponent.newInstance());
        components.put(R.id.full_container, ChannelExtraComponent.newInstance());
    }

    @Override
    public void bindTemplate(Template template) {
        this.template = template;
        // Each bind makes a new fragment, so a second bind replaces the reference to the earlier
        // fragment and its components.
        this.container = new ChannelBossServerContainer();
        final SparseArray<IComponent> components = new SparseArray<IComponent>();
        populateComponents(components);
        this.container.setComponents(components);
        this.container.setTemplate(template);
    }

    @Override
    public Fragment getFragment() {
        return container;
    }

    @Override
    public List<IComponent> getComponents() {
        return container.getComponentList();
    }
}

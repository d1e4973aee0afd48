/*
 * Builds the standard channel page for the template framework. bindTemplate stores the template,
 * creates a ChannelComponentContainer fragment, fills a SparseArray that maps container view ids
 * to new component instances, and passes both the array and the template to that fragment.
 * getFragment and getComponents read from that fragment, so calling either one before bindTemplate
 * finds container still null.
 */
package com.yy.peiwan.channeltemplate;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.Template;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponentRoot;
import com.yy.peiwan.channel.ChannelBottomComponent;
import com.yy.peiwan.channel.ChannelChatRecycleComponent;
import com.yy.peiwan.channel.ChannelExtraComponent;
import com.yy.peiwan.channel.ChannelGiftComponent;
import com.yy.peiwan.channel.ChannelRewardAnimationComponent;
import com.yy.peiwan.channel.ChannelSeatComponent;
import com.yy.peiwan.channel.ChannelTopComponent;

import java.util.List;

public class ChannelComponentRoot implements IComponentRoot {

    ChannelComponentContainer container;
    Template template;

    /**
     * The keys are the same view ids the boss-server root uses. This page puts
     * ChannelSeatComponent in the seat slot and ChannelGiftComponent in the reward slot. It reads
     * template.getId(), so template must already be set.
     */
    public void populateComponents(SparseArray<IComponent> components) {
        components.put(R.id.top_container, ChannelTopComponent.newInstance());
        components.put(R.id.center_seat_container, ChannelSeatComponent.newInstance());
        components.put(R.id.chat_container, ChannelChatRecycleComponent.newInstance(template.getId()));
        components.put(R.id.bottom_container, ChannelBottomComponent.newInstance());
        components.put(R.id.reward_container, ChannelGiftComponent.newInstance());
        components.put(R.id.reward_animation, ChannelRewardAnimationComponent.newInstance());
        components.put(R.id.full_container, ChannelExtraComponent.newInstance());
    }

    @Override
    public void bindTemplate(Template template) {
        this.template = template;
        // Each bind creates a new fragment and drops the reference to any earlier one.
        this.container = new ChannelComponentContainer();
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

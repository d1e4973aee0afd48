/*
 * Shows the channel_no_support toast when a channel ticket in chat text is tapped; other click
 * data is ignored.
 */
package com.yy.peiwan.channel;

import android.view.View;

import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.richtext.ChannelTicketFilter;
import com.yy.mobile.richtext.ClickableFilter;

class NoSupportClickListener implements ClickableFilter.OnFilterClickListener {

    /**
     * Must be set before clicks arrive.
     */
    ChannelChatComponent component;

    public void onFilterClick(View view, Object data) {
        if (data instanceof ChannelTicketFilter.ChannelTicketInfo) {
            component.showToast(R.string.channel_no_support);
        }
    }
}

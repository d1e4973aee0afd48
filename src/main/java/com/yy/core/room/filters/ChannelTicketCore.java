/*
 * Singleton whose click callback is handed to rich-text spans. A tap turns the span's data into
 * text and extracts the first ticket's channel id. It logs that id and, when a ticket was found,
 * asks the host's navigation API to open that channel.
 */
package com.yy.core.room.filters;

import android.view.View;

import com.yy.mobile.richtext.RichTextEvents;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

/**
 * Handles taps on channel tickets: the tapped ticket (its text) opens its channel through the host.
 */
public class ChannelTicketCore {

    /**
     * Eagerly built single instance, so every caller shares the same click callback.
     */
    private static final ChannelTicketCore INSTANCE = new ChannelTicketCore();

    private final RichTextEvents.ClickCallback clickCallback = new RichTextEvents.ClickCallback() {
        @Override
        public void onSpanClick(View view, Object data) {
            // String.valueOf turns a null span datum into the text "null", which holds no ticket,
            // so sid becomes 0.
            long sid = ChannelNewTicketFilter.ticketSid(String.valueOf(data));
            LogUtil.info("ChannelTicketCore", "ticket clicked sid=" + sid);
            // ticketSid returns 0 when nothing matched, so navigation is skipped; for example,
            // data "[ticket]123[/ticket]" gives 123 and opens channel 123.
            if (sid > 0) {
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navigateToChannel(sid);
            }
        }
    };

    public static ChannelTicketCore getInstance() {
        return INSTANCE;
    }

    public RichTextEvents.ClickCallback getClickCallback() {
        return clickCallback;
    }
}

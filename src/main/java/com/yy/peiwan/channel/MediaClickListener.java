/*
 * Handles taps on media inside chat rich text for ChannelChatComponent. Preview-disabled media are
 * ignored, a failed upload (progress -1) is resent and re-added to the list, and any other media
 * opens full-screen.
 */
package com.yy.peiwan.channel;

import android.view.View;

import com.yy.core.room.ChannelMessage;
import com.yy.core.room.ChannelMessageCore;
import com.yy.mobile.richtext.ClickableFilter;
import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.richtext.media.MediaUtil;

class MediaClickListener implements ClickableFilter.OnFilterClickListener {

    /**
     * Must be set before a click arrives, since both acting branches call into it.
     */
    ChannelChatComponent component;

    public void onFilterClick(View view, Object data) {
        if (data instanceof MediaFilter.MediaInfo) {
            MediaFilter.MediaInfo info = (MediaFilter.MediaInfo) data;
            if (MediaUtil.isPreviewDisabled(info.content)) {
                // 此类媒体点击不做处理
            } else if (info.progress == -1) {
                // 上传失败
                MediaFilter.MediaInfo infos = (MediaFilter.MediaInfo) data;
                if (infos != null) {
                    final ChannelMessage pendingMessage = ChannelMessageCore.getInstance()
                            .findPendingMessageByPath(infos.content);
                    if (pendingMessage != null) {
                        // The resend result is not used; the pending message that was found is
                        // what gets added on the component's handler.
                        ChannelMessageCore.getInstance().resendImageMessage(pendingMessage);
                        component.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                component.addMessage(pendingMessage);
                            }
                        });

                    }
                }
            } else {
                // Maps the content through getContentByBs2Url and writes it back into the
                // MediaInfo before the image is opened.
                info.content = ChannelMessageCore.getInstance().getContentByBs2Url(info.content);
                component.viewFullImage(info.content, info);
            }
        }
    }
}

/*
 * Feeds channel chat messages into a ChatAdapter and keeps the list at the newest item. Messages
 * arrive three ways: a room event filtered by type, with cached media URLs swapped in; a UI event;
 * or cached and pending lists through setChannelMessages. The scroll listener records whether the
 * user has moved away from the bottom. Batches respect that, while single messages always try to
 * scroll, limited to once per second. Messages arriving before setAdapter or after onDestroy are
 * dropped.
 */
package com.yy.peiwan.channel.presenter;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.ChannelMessage;
import com.yy.core.room.ChannelMessageCore;
import com.yy.mobile.richtext.media.MediaUtil;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.adapter.ChatAdapter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.IChannelChatRecycleView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChannelChatRecyclePresenter extends BasePresenter<IChannelChatRecycleView> {
    private BaseActivity activity;
    private FragmentManager fragmentManager;

    private ChatAdapter chatAdapter;
    /**
     * Written only by the scroll listener and read only by addMessages, so single messages ignore
     * it.
     */
    private boolean isUserScrolling = false;

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        // Dragging or settling counts as the user scrolling, which stops new batches from
        // auto-scrolling during a scroll. When idle, the flag is cleared only if the last item is
        // visible.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager llm = recyclerView.getLayoutManager();
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    isUserScrolling = true;
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Assumes a LinearLayoutManager and a set adapter; with 5 items, the flag
                    // becomes false only when position 4 is the last visible one.
                    isUserScrolling = (((LinearLayoutManager) llm).findLastVisibleItemPosition() != chatAdapter.getItemCount() - 1);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    isUserScrolling = true;
                    break;
                default:
                    break;
            }
        }
    };

    public ChannelChatRecyclePresenter(BaseActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    /**
     * A whole batch goes to the adapter in one call and is dropped silently when no adapter is
     * set.
     */
    private void addMessages(List<ChannelMessage> messages) {
        if (chatAdapter != null) {
            chatAdapter.addMessages(messages);
            // A batch follows the bottom unless the user has scrolled away from it.
            if (!isUserScrolling) {
                scrollToBottom();
            }
        }
    }

    private long lastScrollTime;

    // scrolls at most once per second
    public void scrollToBottom() {
        long now = System.currentTimeMillis();
        // lastScrollTime starts at 0, so the first call always scrolls. Calls at 1500 ms and 2200
        // ms: the second is skipped (700 ≤ 1000) and is not retried later.
        if (now - lastScrollTime > 1000) {
            lastScrollTime = now;
            if (chatAdapter.getItemCount() > 0) {
                getView().scrollToItem(chatAdapter.getItemCount() - 1);
            }
        }
    }

    public void addMessage(ChannelMessage message) {
        if (chatAdapter == null) {
            return;
        }

        if (message == null) {
            return;
        }

        // Unlike a batch, a single message scrolls even while the user is reading older items.
        chatAdapter.addMessage(message);
        scrollToBottom();
    }

    public void setAdapter(ChatAdapter adapter) {
        chatAdapter = adapter;
    }

    public void setChannelMessages(List<ChannelMessage> chatCache, List<ChannelMessage> pending) {
        // Cache entries come before pending ones, each list in its own order. Empty or null inputs
        // still call addMessages, which may scroll.
        List<ChannelMessage> messages = new ArrayList<>();
        if(chatCache != null) {
            messages.addAll(chatCache);
            LogUtil.info(this, "setChannelMessages chatCache:%d", chatCache.size());
        }
        if(pending != null) {
            messages.addAll(pending);
            LogUtil.info(this, "setChannelMessages pending:%d", pending.size());
        }
        addMessages(messages);
    }

    @CoreEvent(clientClass = IChannelUIClient.class, threadMode = ThreadMode.UI)
    public void addMessaageFromAdapter(ChannelMessage channelMessage) {
        if (channelMessage != null) {
            addMessage(channelMessage);
        }
    }

    @Override
    public void onDestroy() {
        activity = null;
        fragmentManager = null;
        // With the adapter cleared, later addMessage and addMessages calls return early.
        chatAdapter = null;
        super.onDestroy();
    }

    @CoreEvent(clientClass = IRoomClient.class, threadMode = ThreadMode.UI)
    public void updateChannelMessage(ChannelMessage channelMessage, LinkedList<ChannelMessage> messageList) {
        // The handler does nothing unless the activity reports itself valid.
        if (activity.checkActivityValid()) {
            LogUtil.info(this, "upateChannelMessage channelMessage: " + channelMessage + " messageList: " + messageList, new Object[0]);
            if (channelMessage != null && CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
                if (channelMessage.uid == CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId()) {
                }
            }

            if (channelMessage != null) {

                // Text containing media is replaced by a pending image message built from the
                // cached bs2 URL. Without a cached URL the text is left unchanged.
                if (channelMessage != null && !EmptyCheckUtil.isEmpty(channelMessage.text) && MediaUtil.containsMedia(channelMessage.text)) {
                    String bs2Url = ChannelMessageCore.getInstance().getCachedBs2Url(channelMessage.text);
                    if (!TextUtils.isEmpty(bs2Url)) {
                        channelMessage.text = MediaUtil.toPendingImageMessage(bs2Url, 101);
                    }
                }
            }

            // Only types 0, 103 and those above 108 are shown. For example, type 105 is skipped,
            // as are null messages.
            if (channelMessage != null && (channelMessage.type == 0 || channelMessage.type > 108 || channelMessage.type == 103)){
                addMessage(channelMessage);
            }
        }
    }
}

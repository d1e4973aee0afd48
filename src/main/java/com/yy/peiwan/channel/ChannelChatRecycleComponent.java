/*
 * Shows the room chat in a RecyclerView as the view half of an MVP pair, leaving message handling
 * to ChannelChatRecyclePresenter. The fragment builds the list and ChatAdapter and hands the
 * presenter both the adapter and its scroll listener. On each resume it passes the room's chat
 * cache and pending messages to the presenter, and scrollToItem smoothly scrolls to a given
 * position.
 */
package com.yy.peiwan.channel;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.room.ChannelMessageCore;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.channel.adapter.ChatAdapter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.presenter.ChannelChatRecyclePresenter;
import com.yy.peiwan.channel.view.IChannelChatRecycleView;
import com.yymobile.core.CoreFactory;

public class ChannelChatRecycleComponent
        extends BaseMvpFragment<ChannelChatRecyclePresenter, IChannelChatRecycleView> implements IChannelChatRecycleView {

    private IRoomCore roomCore;

    private RecyclerView recyclerView;
    private ChatAdapter chatAdapter;


    /**
     * Stores templeId as a long argument, while onCreateView takes the adapter's template type
     * from TemplateManager.
     */
    public static ChannelChatRecycleComponent newInstance(long templeId) {
        ChannelChatRecycleComponent channelChatComponent = new ChannelChatRecycleComponent();
        Bundle arguments = new Bundle();
        arguments.putLong("templeId", templeId);
        channelChatComponent.setArguments(arguments);
        return channelChatComponent;
    }

    @Override
    protected ChannelChatRecyclePresenter createPresenter() {
        // The host activity must be a BaseActivity, or the cast fails when the presenter is
        // created.
        return new ChannelChatRecyclePresenter((BaseActivity) getActivity(), getChildFragmentManager());
    }

    @Override
    public void scrollToItem(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomCore = CoreFactory.getCore(IRoomV2Core.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_channel_chat_recyle, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.chat_listView);

        chatAdapter = new ChatAdapter(getActivity(), TemplateManager.getInstance().getTemplateType());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(chatAdapter);

        // The presenter supplies the scroll listener, and it gets the adapter before
        // scrollToBottom is asked of it.
        recyclerView.addOnScrollListener(presenter.scrollListener);

        presenter.setAdapter(chatAdapter);
        presenter.scrollToBottom();

        // OVER_SCROLL_NEVER is applied only on API level 9 or later.
        if (Build.VERSION.SDK_INT >= 9) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chatAdapter != null) {
            // Releases the adapter when its view goes away; a fresh one is built on the next
            // onCreateView.
            chatAdapter.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Releases the same two rich-text features on every pause.
        RichTextManager.getInstance().releaseFeature(RichTextManager.Feature.CHANNELAIRTICKET);
        RichTextManager.getInstance().releaseFeature(RichTextManager.Feature.IMAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.setChannelMessages(roomCore.getChatCacheList(), ChannelMessageCore.getInstance().getPendingMessages());
    }


    @CoreEvent(clientClass = IChannelUIClient.class)
    public void setChatHidden(boolean hidden) {
        // Scrolls to the newest message when the chat is shown again; hiding it does nothing.
        if (!hidden) {
            presenter.scrollToBottom();
        }
    }
}

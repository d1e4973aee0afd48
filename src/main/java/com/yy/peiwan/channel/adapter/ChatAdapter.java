/*
 * Holds the chat message list for a RecyclerView, and hands view creation and binding to a
 * delegate picked by room type in the constructor. Messages are only appended or replaced, each
 * change followed by the matching notify call, and bindItemView passes the list element itself to
 * the delegate. release lets the delegate unregister and cancel its timer.
 */
package com.yy.peiwan.channel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yy.common.recyle.RecycleViewAdapterCompat;
import com.yy.core.room.ChannelMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecycleViewAdapterCompat<ChannelMessage> {

    private List<ChannelMessage> messages = new ArrayList<>();
    IChatAdapterDelegate delegate;
    private Context context;

    public ChatAdapter(Context context, long type) {
        this.context = context;
        // This can be null for a room type the factory does not map; release checks for that.
        delegate = ChatAdatperFatory.createDelegate(context, type);

    }

    public ChannelMessage getMessage(int position) {
        return messages.get(position);
    }

    public void release() {
        if (delegate != null)
            delegate.release();
    }

    public void addMessage(ChannelMessage message) {
        if (message != null) {
            messages.add(message);
            // The message goes at the end, so the inserted index is the new last position.
            notifyItemInserted(messages.size() - 1);
        }
    }

    public void addMessages(List<ChannelMessage> messageList) {
        if (messageList != null && messageList.size() > 0) {
            int start = messages.size();
            messages.addAll(messageList);
            // start is the old size: 3 messages plus 2 new ones notify positions 3 and 4.
            notifyItemRangeInserted(start, messageList.size());
        }
    }

    public void setMessages(List<ChannelMessage> messageList) {
        // A null or empty list leaves the current messages in place, so this cannot clear the
        // chat.
        if (messageList != null && messageList.size() > 0) {
            messages.clear();
            messages.addAll(messageList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public View createViewForType(ViewGroup parent, int viewType) {
        return delegate.createItemView(parent, viewType);
    }

    @Override
    public ChannelMessage getItem(int position) {
        return getMessage(position);
    }

    @Override
    public void bindItemView(RecycleViewAdapterCompat.ViewHolder holder, int position) {
        delegate.bindView(holder, getMessage(position));
    }
}

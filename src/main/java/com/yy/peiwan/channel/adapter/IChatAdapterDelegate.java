/*
 * Declares the hooks a chat list adapter hands off to: the view type for a position, view creation
 * for a type, binding a ChannelMessage to a holder, and release.
 */
package com.yy.peiwan.channel.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.yy.common.recyle.RecycleViewAdapterCompat;
import com.yy.core.room.ChannelMessage;

public interface IChatAdapterDelegate {
    int getItemViewType(int position);

    View createItemView(ViewGroup parent, int viewType);

    void bindView(RecycleViewAdapterCompat.ViewHolder viewHolder, ChannelMessage data);

    void release();
}

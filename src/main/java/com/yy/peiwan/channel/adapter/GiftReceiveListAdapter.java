/*
 * Lists gift receivers as rows. The receiver with uid -1 gets a fixed avatar and the label for
 * everyone on the mic; every other receiver gets a loaded avatar and a name. Each row's background
 * carries its ReceiverInfo as a tag, and tapping the row passes that receiver to the listener.
 */
package com.yy.peiwan.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.channel.R;
import com.yy.peiwan.channel.gift.ReceiverInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftReceiveListAdapter extends BaseAdapter {

    private Context context;
    public SelectReceiveListener selectListener;

    public static interface SelectReceiveListener {

        void onReceiverSelect(ReceiverInfo receiver);
    }

    private long selectedUid;


    /**
     * The adapter owns this list: setReceivers copies into it and does not keep the caller's list.
     */
    private ArrayList<ReceiverInfo> receivers = new ArrayList<ReceiverInfo>();

    private LayoutInflater inflater;

    public GiftReceiveListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedUid(long uid) {
        selectedUid = uid;
    }

    public void setSelectReceiveListener(SelectReceiveListener listener) {
        selectListener = listener;
    }

    public void setReceivers(List<ReceiverInfo> receivers) {
        // A null or empty list is ignored, which leaves the current rows and sends no change
        // notice.
        if (receivers != null && receivers.size() > 0) {
            this.receivers.clear();
            this.receivers.addAll(receivers);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return receivers.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null, and getView then leaves the row's content
        // untouched.
        if (position >= 0 && position < receivers.size()) {
            return receivers.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReceiverItemViewHolder holder;
        // A recycled row reuses the holder stored in its tag; a new row is inflated and tagged.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_receiver_item, parent, false);
            holder = new ReceiverItemViewHolder();
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatar_iv);
            holder.nameView = convertView.findViewById(R.id.receive_name_tv);
            holder.bgLayout = convertView.findViewById(R.id.receive_bg_ll);
            convertView.setTag(holder);
        } else {
            holder = (ReceiverItemViewHolder) convertView.getTag();
        }

        Object item = getItem(position);
        // Set on each bind; it reads the receiver tag and selectListener when tapped, so a
        // recycled row reports the receiver it was bound to last.
        holder.bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    ReceiverInfo rInfo = (ReceiverInfo) v.getTag();
                    if (selectListener != null) {
                        selectListener.onReceiverSelect(rInfo);
                    }
                }

            }
        });
        if (item != null) {
            ReceiverInfo receiver = (ReceiverInfo) item;
            holder.bgLayout.setTag(receiver);

            if (receiver.uid == -1) {
                holder.avatarView.setImageResource(R.drawable.channel_all_person);
                holder.nameView.setText("所有麦上嘉宾");
                // The text colour is set in both branches because a recycled row keeps the colour
                // of the receiver it showed before.
                holder.nameView.setTextColor(context.getResources().getColor(R.color.channel_gift_common_color));
            } else {
                ImageLoader.loadImage(receiver.avatar, holder.avatarView,
                        ImageOptions.getDefault(), R.drawable.default_portrait_circle);

                holder.nameView.setText(receiver.name);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.channel_gift_name_color));
            }
        }

        return convertView;
    }

    private static class ReceiverItemViewHolder {
        LinearLayout bgLayout;
        RecycleImageView avatarView;
        TextView nameView;
    }

}

/*
 * Shows a list of PeiwanInfo entries, each row with an avatar, a nickname, an age badge styled by
 * sex, a grade level and a remove button. The adapter never removes rows itself: the remove button
 * carries its row's PeiwanInfo as a view tag under R.id.channel_item_tag_id, and the registered
 * OnItemRemoveListener receives that button, so the listener reads the tag to find the entry.
 * setPeiwanInfos only swaps the list reference and does not notify RecyclerView, so callers have
 * to trigger a refresh themselves.
 */
package com.yy.peiwan.channel.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.core.profile.bean.PeiwanInfo;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.channel.R;
import com.yy.peiwan.baseui.widget.view.GradeView;
import com.yy.peiwan.util.UserUtils;
import com.yy.peiwan.widget.AgeSexView;

import java.util.ArrayList;
import java.util.List;

public class ManagerRightAdapter extends RecyclerView.Adapter<ManagerRightAdapter.ManagerViewHoder>{

    private final static String logTag = ManagerRightAdapter.class.getSimpleName();

    /**
     * This list may become null through setPeiwanInfos, and getItemCount then reports zero rows.
     */
    public List<PeiwanInfo> peiwanInfos = new ArrayList<>();
    private OnItemRemoveListener removeListener;

    public static class ManagerViewHoder extends RecyclerView.ViewHolder {
        public RecycleImageView icon;
        public TextView nick;
        public AgeSexView ageSex;
        public TextView removeButton;

        public GradeView gradeView;

        public ManagerViewHoder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(@NonNull View itemView) {
            icon =  itemView.findViewById(R.id.manager_icon);
            nick = itemView.findViewById(R.id.manager_nick);
            ageSex = itemView.findViewById(R.id.manager_age);
            removeButton = itemView.findViewById(R.id.remove_manager);
            gradeView = itemView.findViewById(R.id.grade_view);
        }
    }

    public ManagerViewHoder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.manager_right_item , null);
        return new ManagerViewHoder(view);
    }

    public void fillItemView(final ManagerViewHoder holder, final int i) {
        final PeiwanInfo info = peiwanInfos.get(i);
        // For a null entry nothing is written, so a recycled holder keeps the views of whatever
        // row it showed before.
        if(info != null){
            ImageLoader.loadImage(info.attrAvatar, holder.icon, ImageOptions.getDefault(), R.drawable.default_portrait, R.drawable.default_portrait);

            holder.nick.setText(info.attrNick);

            // Any value other than the male literal, including an empty string, selects the female
            // view, and a null sex throws NullPointerException here.
            if(info.sex.equals("男")) {
                holder.ageSex.setMaleView(UserUtils.formatAge(Integer.valueOf(UserUtils.getAge(info))));
            }else {
                holder.ageSex.setFemaleView(UserUtils.formatAge(Integer.valueOf(UserUtils.getAge(info))));
            }

            // The tag is reset on every bind, and the click listener reads removeButton from the
            // captured holder, so a click reports the entry most recently bound to that holder.
            holder.removeButton.setTag(R.id.channel_item_tag_id , info);
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(removeListener != null){
                        removeListener.onItemRemove(holder.removeButton);
                    }
                }
            });
            holder.gradeView.setLevel(info.badgeLevel);
        }
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener){
        this.removeListener = listener;
    }

    public interface OnItemRemoveListener{
        void onItemRemove(View view);
    }


    public void setPeiwanInfos(List<PeiwanInfo> peiwanInfos) {
        this.peiwanInfos = peiwanInfos;
    }

    @Override
    public int getItemCount() {
        return peiwanInfos == null ? 0 : peiwanInfos.size();
    }

    @Override
    public void onBindViewHolder(ManagerViewHoder holder, int i) {
        fillItemView(holder , i);
    }

    @NonNull
    @Override
    public ManagerViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent , viewType);
    }

}

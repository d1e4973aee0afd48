/*
 * Backs a RecyclerView list of reward records, with a header row (uid -10) showing the number of
 * rewarders and an optional trailing loading row (uid -20). setRewardMembers stores that number,
 * and setRewards rebuilds the list as a header carrying it followed by the records. appendRewards
 * adds later pages with a range insert, and addLoadingFooter / removeLoadingFooter manage the
 * trailing row. getItemViewType maps uid to a layout type, and bindItemView fills record rows with
 * avatar, nick and a "N次打赏" line, and the header with "共N位大大打赏过".
 */
package com.yy.peiwan.channel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.common.recyle.RecycleViewAdapterCompat;
import com.yy.core.reward.bean.RewardBossRecordBean;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RewardListAdapter extends RecycleViewAdapterCompat<RewardBossRecordBean> {
    /**
     * The single backing list that positions index into, holding the header first, then records,
     * then at most one loading row.
     */
    private List<RewardBossRecordBean> items = new ArrayList<>();

    private Context context;
    /**
     * This is copied into the header only inside setRewards, so call setRewardMembers before
     * setRewards for the header to show it.
     */
    private int rewardTimes = 0;

    public RewardListAdapter(Context context) {
        this.context = context;
    }
    /**
     * 添加一行 loading View
     */
    public void addLoadingFooter() {
        // An empty list gets no footer. Once setRewards has run, the header keeps the size at
        // least 1.
        if (items.size() < 1)
            return;
        // 最后一行已经是 loading View 了
        if (items.get(items.size() - 1).uid == -20L)
            return;
        RewardBossRecordBean target = new RewardBossRecordBean();
        target.uid = -20L;
        items.add(target);
        // With the header plus 2 records (size 3), the footer goes to index 3 and
        // notifyItemInserted(3) is sent.
        notifyItemInserted(items.size() - 1);
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void setRewardMembers(int rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    private void setRewardCountText(TextView tv,String count){
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        // For count "5" the text becomes "5次打赏" with characters 0 to 1, the number, coloured
        // yellow. A null or empty count leaves the TextView's text unchanged.
        if (!StringUtil.isNullOrEmpty(count)) {
            spanBuilder.append(count);
            spanBuilder.append("次打赏");
            spanBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.channel_color_nickname_yellow)), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (tv != null && spanBuilder.length() > 0) {
            tv.setText(spanBuilder);
        }
    }

    private void setTotalRewardText(TextView tv,String count){
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        if (!StringUtil.isNullOrEmpty(count)) {
            spanBuilder.append("共");
            spanBuilder.append(count);
            spanBuilder.append("位大大打赏过");
            // The span starts at 1 to skip "共": for count "12" the text is "共12位大大打赏过" and
            // characters 1 to 3, the "12", are coloured.
            spanBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.channel_color_nickname_yellow)), 1, 1+count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (tv != null && spanBuilder.length() > 0) {
            tv.setText(spanBuilder);
        }
    }

    /**
     * 替换列表数据
     */
    public void setRewards(List<RewardBossRecordBean> appendItems) {
        items.clear();
        RewardBossRecordBean target = new RewardBossRecordBean();
        target.uid = -10L;
        target.rewardTimes = rewardTimes;
        items.add(target);
        // appendRewards sends a range insert, and the notifyDataSetChanged below then redraws
        // everything, including the header.
        appendRewards(appendItems);
        notifyDataSetChanged();
    }

    public RewardBossRecordBean getItem(int position) {
        return items.get(position);
    }


    /**
     * 移除最后一行 loading View
     */
    public void removeLoadingFooter() {
        if (items.size() > 0 && items.get(items.size() - 1).uid == -20L) {
            items.remove(items.get(items.size() - 1));
            // Once the footer is removed, size equals its old index, which is the position
            // reported as removed.
            notifyItemRemoved(items.size());
        }
    }

    /**
     * 在列表后面插入一组数据
     */
    public void appendRewards(List<RewardBossRecordBean> appendItems) {
        int index = items.size() - 1;
        int len = appendItems.size();
        items.addAll(appendItems);
        // Inserts start at the old size: with header plus 3 records (size 4), appending 2 gives
        // index 3 and notifyItemRangeInserted(4, 2).
        notifyItemRangeInserted(index + 1, len);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // uid 为 -10 表示顶部行，-20 表示 loading 行
    @Override
    public int getItemViewType(int position) {
        // The mapping is 1 for header, 3 for footer and 2 for record. createViewForType must use the
        // same values.
        RewardBossRecordBean info = items.get(position);
        if (info.uid == -10L)
            return 1;
        if (info.uid == -20L)
            return 3;
        return 2;
    }

    @Override
    public View createViewForType(ViewGroup parent, int viewType) {
        if (viewType == 1)
            return LayoutInflater.from(context).inflate(R.layout.layout_reward_list_header_item, parent, false);
        if (viewType == 3)
            return LayoutInflater.from(context).inflate(R.layout.layout_channel_online_loading_item, parent, false);
        return LayoutInflater.from(context).inflate(R.layout.layout_reward_list_item, parent, false);
    }

    @Override
    public void bindItemView(ViewHolder viewHolder, int position) {
        final RewardBossRecordBean info = items.get(position);
        // Only positive-uid rows and the header are bound. The footer binds nothing. An empty
        // avatar shows the default portrait.
        if (info.uid > 0) {
            CircleImageView avatarView = (CircleImageView) viewHolder.getView(R.id.reward_user_item);
            if (!TextUtils.isEmpty(info.avatar))
                ImageLoader.loadImage(info.avatar, avatarView, ImageOptions.getDefault(), R.drawable.default_portrait);
            else
                ImageLoader.loadResource(R.drawable.default_portrait, avatarView, ImageOptions.getDefault());
            TextView nameView = (TextView) viewHolder.getView(R.id.reward_bossname);
            nameView.setText(info.nick);
            // ""+int never yields an empty string, so record rows always get their count line, for
            // example "0次打赏".
            setRewardCountText((TextView) viewHolder.getView(R.id.reward_times),""+info.rewardTimes);
        } else if (info.uid == -10L) {
            // The header's rewardTimes is the value copied in setRewards.
            setTotalRewardText((TextView)viewHolder.getView(R.id.reward_top_txt),""+info.rewardTimes);
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Forwards to bindItemView. A holder that is not a RecycleViewAdapterCompat.ViewHolder
        // throws ClassCastException.
        bindItemView((RecycleViewAdapterCompat.ViewHolder) holder, position);
    }
}

/*
 * Backs a RecyclerView list of online users in one list that mixes real users with marker rows:
 * uid -10 marks the top row that setData puts first, and uid -20 marks a trailing loading row.
 * setData resets the list to that top row plus the given users, appendData adds more, and
 * showLoadingFooter / removeLoadingFooter add or drop the loading row. getItemViewType turns each
 * row's uid into a view type, createViewForType inflates the matching layout, and bindItemView
 * fills user rows or sets up the loading row's spinner.
 */
package com.yy.peiwan.channel.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.common.recyle.RecycleViewAdapterCompat;
import com.yy.core.profile.bean.PeiwanInfo;
import com.yy.core.room.IRoomCore;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.peiwan.baseui.widget.view.GradeView;
import com.yy.peiwan.baseui.widget.view.RotateImageView;
import com.yy.peiwan.channel.UserInfoCard;
import com.yy.peiwan.util.UserUtils;
import com.yy.peiwan.widget.AgeSexView;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserReclyeAdapter extends RecycleViewAdapterCompat<PeiwanInfo> {
    /**
     * The single backing list: every position the RecyclerView asks about indexes into it, so each
     * change here is followed by a notify call to keep the view in step.
     */
    private List<PeiwanInfo> items = new ArrayList<>();

    /**
     * Used for inflating rows and, on an avatar click, cast to FragmentActivity to reach its
     * fragment manager, so clicks need this to be a FragmentActivity.
     */
    private Context context;

    public OnlineUserReclyeAdapter(Context context) {
        this.context = context;
    }

    public PeiwanInfo getItem(int position) {
        return items.get(position);
    }

    /**
     * 添加一行 loading View
     */
    public void showLoadingFooter() {
        // An empty list gets no footer. After setData the top row keeps the size at least 1, so
        // the footer can still follow it when there are no users.
        if (items.size() < 1)
            return;
        // 最后一行已经是 loading View 了
        if (items.get(items.size() - 1).uid == -20L)
            return;
        PeiwanInfo target = new PeiwanInfo();
        target.uid = -20L;
        items.add(target);
        // With the top row plus 3 users (size 4), the footer lands at index 4 and
        // notifyItemInserted(4) is sent.
        notifyItemInserted(items.size() - 1);
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 移除
     */
    public void removeData(PeiwanInfo info) {
        // The list is redrawn only when an entry was actually removed. An empty list, or one with
        // no matching entry, leaves the view untouched.
        if (items.size() > 0 && items.remove(info)) {
            notifyDataSetChanged();
        }
    }

    /**
     * 替换列表数据
     */
    public void setData(List<PeiwanInfo> appendItems) {
        items.clear();
        // The top-row marker always goes first, so real users start at position 1.
        PeiwanInfo target = new PeiwanInfo();
        target.uid = -10L;
        items.add(target);
        // appendData already calls notifyDataSetChanged, so no separate notify is needed after the
        // clear.
        appendData(appendItems);
    }

    /**
     * 移除最后一行 loading View
     */
    public void removeLoadingFooter() {
        if (items.size() > 0 && items.get(items.size() - 1).uid == -20L) {
            items.remove(items.get(items.size() - 1));
            // Once the footer is removed, size equals its old index: 5 rows with the footer at 4
            // leave size 4, and notifyItemRemoved(4) is sent.
            notifyItemRemoved(items.size());
        }
    }

    /**
     * 在列表后面插入一组数据
     */
    public void appendData(List<PeiwanInfo> appendItems) {
        int index = items.size() - 1;
        int len = appendItems.size();
        // The whole list is redrawn rather than just the added range.
        items.addAll(appendItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // uid 为 -10 表示顶部行，-20 表示 loading 行
    @Override
    public int getItemViewType(int position) {
        // The mapping is 1 for header, 3 for footer and 2 for user. createViewForType picks layouts
        // by these same values, so both must change together.
        PeiwanInfo info = items.get(position);
        if (info.uid == -10L)
            return 1;
        if (info.uid == -20L)
            return 3;
        return 2;
    }

    @Override
    public View createViewForType(ViewGroup parent, int viewType) {
        if (viewType == 1)
            return LayoutInflater.from(context).inflate(R.layout.layout_channel_online_top_item, parent, false);
        if (viewType == 3)
            return LayoutInflater.from(context).inflate(R.layout.layout_channel_online_loading_item, parent, false);
        return LayoutInflater.from(context).inflate(R.layout.layout_channel_online_user_item, parent, false);
    }

    @Override
    public void bindItemView(ViewHolder viewHolder, int position) {
        final PeiwanInfo info = items.get(position);
        // Only real users have a positive uid. The top row (-10) binds nothing here, and the
        // loading row is handled in the branch below.
        if (info.uid > 0) {
            CircleImageView onlineUserItem = (CircleImageView) viewHolder.getView(R.id.online_user_item);
            if (!TextUtils.isEmpty(info.attrAvatar)){
                ImageLoader.loadImage(info.attrAvatar,onlineUserItem, ImageOptions.getDefault(),R.drawable.default_portrait,R.drawable.default_portrait);
            } else {
                ImageLoader.loadResource(R.drawable.default_portrait, onlineUserItem,ImageOptions.getDefault());
            }
            TextView onlineUserUserName = (TextView) viewHolder.getView(R.id.online_user_item_username);
            onlineUserUserName.setText(info.attrNick);
            AgeSexView ageSexView = (AgeSexView) viewHolder.getView(R.id.age_sex_view);
            // For a birthday such as "1995-03-02", the first four characters "1995" are parsed as
            // the year and passed to getAgeByBirthYear. A sex other than "男" or "女" leaves the
            // view as it was.
            if (!TextUtils.isEmpty(info.birthday) && info.birthday.length() > 4) {
                String birth = info.birthday.substring(0, 4);
                if (info.sex.equals("男")) {
                    ageSexView.setMaleView(UserUtils.getAgeByBirthYear(Integer.valueOf(birth)));
                } else if (info.sex.equals("女")) {
                    ageSexView.setFemaleView(UserUtils.getAgeByBirthYear(Integer.valueOf(birth)));
                }
            } else {
                // With no birthday, or one of four characters or fewer, the view falls back to the
                // female style with "18".
                ageSexView.setFemaleView("18");
            }
            GradeView  gradeView = (GradeView) viewHolder.getView(R.id.grade_view);
            gradeView.setLevel(info.badgeLevel);

            onlineUserItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Template type 0 opens the card with Version_New and type 1 with
                    // Version_Boss_Wait. Any other type does nothing on click.
                    if (TemplateManager.getInstance().getTemplateType() == 0) {
                        UserInfoCard.newInstance(info.uid, IRoomCore.VersionType.Version_New.mType).show(((FragmentActivity)context).getSupportFragmentManager(
                        ), "UserInfoCard");
                    } else if (TemplateManager.getInstance().getTemplateType() == 1) {
                        UserInfoCard.newInstance(info.uid, IRoomCore.VersionType.Version_Boss_Wait.mType).show(((FragmentActivity)context).getSupportFragmentManager(
                        ), "UserInfoCard");
                    }
                }
            });

        } else if (info.uid == -20L) {

            RotateImageView loading = (RotateImageView) viewHolder.getView(R.id.online_footer_loading);
            loading.setAttacheWindowAutoStartAnim(true);
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Forwards to bindItemView. A holder that is not a RecycleViewAdapterCompat.ViewHolder
        // throws ClassCastException.
        bindItemView((RecycleViewAdapterCompat.ViewHolder) holder, position);
    }
}

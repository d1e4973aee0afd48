/*
 * Feeds a RecyclerView list of online users who can be ticked for selection, mixing real users
 * with marker entries that carry special uids. Each entry's uid decides both its view type and how
 * bindItemView treats it. uid -20 gets the loading layout, uid -10 and ordinary users share the
 * user row layout, and only uids above zero are filled with avatar, nickname, age and sex badge,
 * level and checkbox. A tap on a row flips its checkbox and reports the user to the listener as
 * selected or deselected, while the box state on each bind comes from the list last passed to
 * setSelectedUsers.
 */
package com.yy.peiwan.channel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.recyle.RecycleViewAdapterCompat;
import com.yy.core.profile.bean.PeiwanInfo;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.channel.R;
import com.yy.peiwan.baseui.widget.view.GradeView;
import com.yy.peiwan.baseui.widget.view.RotateImageView;
import com.yy.peiwan.util.UserUtils;
import com.yy.peiwan.widget.AgeSexView;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserAddManagerReclyeAdapter extends RecycleViewAdapterCompat<PeiwanInfo> {


    public interface OnSelectListener {

        void onUserSelected(PeiwanInfo info);

        void onUserDeselected(PeiwanInfo info);
    }

    private Context context;
    public OnSelectListener selectListener;
    public List<PeiwanInfo> users = new ArrayList<>();
    /**
     * Users shown ticked when a row is bound, matched with equals; tapping a row does not change
     * this list.
     */
    List<PeiwanInfo> selectedUsers = new ArrayList<>();


    public OnlineUserAddManagerReclyeAdapter(Context context) {
        this.context = context;
    }

    public PeiwanInfo getUser(int position) {
        return users.get(position);
    }

    /**
     * @param listener 设置监听器
     */
    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    /**
     * @param users 已选中的在线用户
     */
    public void setSelectedUsers(List<PeiwanInfo> users) {
        // Copied, so later changes to the caller's list have no effect, and null clears the
        // selection; nothing is redrawn here, so rows already bound keep their boxes until they
        // are bound again.
        selectedUsers.clear();
        if (users != null) {
            selectedUsers.addAll(users);
        }
    }

    /**
     * @param newUsers 更新数据
     */
    public void addUsers(List<PeiwanInfo> newUsers) {
        // Appends to the end and redraws every row.
        users.addAll(newUsers);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        PeiwanInfo user = users.get(position);
        int viewType;
        // Marker uids pick the type: -10 gives 1, -20 gives 3 for the loading row, and any other
        // uid gives 2.
        if (user.uid == -10) {
            viewType = 1;
        } else if (user.uid == -20) {
            viewType = 3;
        } else {
            viewType = 2;
        }
        return viewType;
    }

    @Override
    public View createViewForType(ViewGroup parent, int viewType) {
        View view;
        // Types 1 and 2 share the user row layout.
        if (viewType == 3) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_channel_online_loading_item, parent, false);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_channel_online_user_item, parent, false);
        }
        return view;
    }

    @Override
    public PeiwanInfo getItem(int position) {
        return getUser(position);
    }


    @Override
    public void bindItemView(ViewHolder viewHolder, int position) {
        final PeiwanInfo info = users.get(position);
        // Only real users with a uid above zero are bound; a uid -10 row keeps its layout as
        // inflated.
        if (info.uid > 0L) {
            RecycleImageView iconImageView = (RecycleImageView) viewHolder.getView(R.id.online_user_item);

            // With no avatar URL the default portrait is loaded, which also replaces any image
            // left from a recycled row.
            if (!TextUtils.isEmpty(info.attrAvatar)) {

                ImageLoader.loadImage(info.attrAvatar, iconImageView,
                        ImageOptions.getDefault(),
                        R.drawable.default_portrait, R.drawable.default_portrait);
            } else {
                ImageLoader.loadResource(R.drawable.default_portrait,
                        iconImageView,
                        ImageOptions.getDefault());
            }
            RelativeLayout bgLayout = (RelativeLayout) viewHolder.getView(R.id.onlie_item_ll);
            TextView nameView = (TextView) viewHolder.getView(R.id.online_user_item_username);
            final CheckBox selectBox = (CheckBox) viewHolder.getView(R.id.select_cb);
            selectBox.setVisibility(View.VISIBLE);
            // The box does not take taps itself, so touches reach the row, whose listener toggles
            // the box.
            selectBox.setClickable(false);
            nameView.setText(info.attrNick);
            AgeSexView ageSexView = (AgeSexView) viewHolder.getView(R.id.age_sex_view);

            if (!TextUtils.isEmpty(info.birthday)) {
                // A value longer than four characters is read as a date whose first four
                // characters are the year, so a birthday starting with 1995 passes 1995 to
                // UserUtils; shorter values are shown directly as the age text.
                if (info.birthday.length() > 4) {
                    String year = info.birthday.substring(0, 4);

                    // Only the male and female values set the badge; any other sex value leaves
                    // the badge as it was.
                    if (info.sex.equals("男")) {
                        ageSexView.setMaleView(UserUtils.getAgeByBirthYear(Integer.valueOf(year)));
                    } else if (info.sex.equals("女")) {
                        ageSexView.setFemaleView(UserUtils.getAgeByBirthYear(Integer.valueOf(year)));
                    }
                } else {
                    String age = info.birthday;
                    if (info.sex.equals("男")) {
                        ageSexView.setMaleView(age);
                    } else if (info.sex.equals("女")) {
                        ageSexView.setFemaleView(age);
                    }
                }
            } else {
                // With no birthday, the badge shows female and 18 whatever the sex field holds.
                ageSexView.setFemaleView("18");
            }
            GradeView gradeView = (GradeView) viewHolder.getView(R.id.grade_view);
            gradeView.setLevel(info.badgeLevel);
            bgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v.findViewById(R.id.select_cb);
                    // The box is toggled first, and its new state then chooses between the select
                    // and deselect callbacks; the user comes from the box tag set during bind.
                    box.setChecked(!box.isChecked());
                    Object tag = box.getTag();
                    if (tag != null) {
                        PeiwanInfo item = (PeiwanInfo) tag;
                        if (box.isChecked()) {
                            if (selectListener != null) {
                                selectListener.onUserSelected(item);
                            }

                        } else {
                            if (selectListener != null) {
                                selectListener.onUserDeselected(item);
                            }
                        }
                    }
                }
            });
            selectBox.setTag(info);
            selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });
            if (selectedUsers != null && selectedUsers.size() > 0) {

                // The box is reset on every bind because a recycled row would otherwise keep the
                // tick of the user it showed before.
                if (selectedUsers.contains(info)) {
                    selectBox.setChecked(true);
                } else {
                    selectBox.setChecked(false);
                }
            } else {
                selectBox.setChecked(false);
            }

        } else if (info.uid == -20) {
            RotateImageView rotateImageView = (RotateImageView) viewHolder.getView(R.id.online_footer_loading);
            rotateImageView.setAttacheWindowAutoStartAnim(true);
        }
    }
}

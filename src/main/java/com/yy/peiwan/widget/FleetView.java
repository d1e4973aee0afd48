/*
 * Shows one team as a card: a bound GangupTeamBean fills in the category, leader avatar and nick,
 * two preference tags, a member count and a join button, while a null bean swaps in an empty slot
 * that can start a new team. setTeamData must run before clicks matter, since onClick and
 * showTeamManage read the stored bean, fromType and index. A main-looper Handler drives an
 * optional per-second countdown on the join button, guarded by mIsStart and stopped on detach.
 * Clicks are gated by login and by the receptionist check in KaiHeiRoomCore before opening the
 * leader card, the team-organize screen or the join flow.
 */
package com.yy.peiwan.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.core.room.GangupTeamBean;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.KaiHeiRoomCore;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.dialog.DialogManager;
import com.yy.peiwan.baseui.widget.toast.CommonToast;
import com.yy.peiwan.channel.UserInfoCard;
import com.yy.peiwan.channel.component.OrganizeTeamComponent;
import com.yy.peiwan.channel.component.TeamManageComponent;
import com.yy.peiwan.util.SpannableBuilder;
import com.yy.peiwan.util.ViewUtils;

import java.util.List;

public class FleetView extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "FleetView";

    private RelativeLayout mContentLayout;
    private RelativeLayout mEmptyLayout;

    private RaderView mAvatarView;
    private GradientTextView categoryTv;
    private TextView categoryBgTv;
    private TextView mTag1;
    private TextView mTag2;
    private TextView mNickTv;
    private TextView mTeamNumberTv;
    private LinearLayout mJoinFleetLayout;
    private TextView mJoinFleetTv;
    /**
     * Posts onto the main thread, so countdown ticks can update views directly.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a tick chain is posted; setTeamData checks it so that a second bind does not post
     * a second chain, which would make the countdown drop two seconds per second.
     */
    boolean mIsStart = false;
    /**
     * Each run shows the current value, then decrements and reposts after 1000 ms. Starting from
     * 3, it shows 3s, 2s and 1s, and the fourth run finds 0, clears mIsStart and does not repost.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrentCountDown > 0) {
                mIsStart = true;
                setFirstMicCountDown(mCurrentCountDown);
                mCurrentCountDown--;
                handler.postDelayed(this, 1000);
            } else {
                mIsStart = false;
            }
        }
    };

    /**
     * Seconds left. setTeamData writes it and the runnable decrements it, so a rebind during a
     * running countdown changes the value the next tick shows.
     */
    private int mCurrentCountDown;

    /**
     * Last bound team, read later by the click handlers; it is null while the empty slot is
     * showing.
     */
    private GangupTeamBean mData;

    // 记录从哪里跳转到这里
    public static final int FROM_TYPE_NORMAL = 1;
    public static final int FROM_TYPE_ALL_TEAM = 2;
    /**
     * Only this source takes the confirm-dialog path in showTeamManage and joins directly; the
     * other sources are passed to TeamManageComponent as strings.
     */
    public static final int FROM_TYPE_RECOMMEND_LIST = 4;
    public static final int FROM_TYPE_OFF_MIC = 5;
    /**
     * Fallback source sent for any fromType that showTeamManage does not match.
     */
    public static final int FROM_TYPE_OTHER = 99;

    /**
     * Source and list position from the last setTeamData, forwarded as strings when joining.
     */
    private int fromType;
    private int mCurrentIndex;
    //隐藏空位的添加入口
    private boolean mHideAddIcon = false;

    public FleetView(Context context) {
        super(context);
        initView(context);
    }

    public FleetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FleetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with this view as root. Both the join container and its text take clicks, so a tap
     * on either one starts the join flow; a team in game makes both unclickable.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.channel_fleet_widget, this);
        mContentLayout = findViewById(R.id.fleet_content_ll);
        mEmptyLayout = findViewById(R.id.fleet_empty_ll);

        mAvatarView = findViewById(R.id.rader_view);
        categoryBgTv = findViewById(R.id.channel_kaihei_category_name_bg);
        categoryTv = findViewById(R.id.channel_kaihei_category_name);
        mTag1 = findViewById(R.id.fleet_tag_1);
        mTag2 = findViewById(R.id.fleet_tag_2);
        mNickTv = findViewById(R.id.fleet_nick_tv);
        mTeamNumberTv = findViewById(R.id.fleet_team_number);
        mJoinFleetLayout = findViewById(R.id.fleet_join_btn_ll);
        mJoinFleetTv = findViewById(R.id.fleet_join_btn_tv);
        mAvatarView.setOnClickListener(this);
        mEmptyLayout.setOnClickListener(this);
        mJoinFleetLayout.setOnClickListener(this);
        mJoinFleetTv.setOnClickListener(this);
    }

    /**
     * Only positive values change the button: it shows the join label with the seconds, is made
     * clickable and gets the countdown background. The parameter shadows the field of the same
     * name.
     */
    private void setFirstMicCountDown(int mCurrentCountDown) {
        if (mCurrentCountDown > 0) {
            mJoinFleetTv.setText("加入 " + mCurrentCountDown + "s");
            mJoinFleetTv.setClickable(true);
            mJoinFleetLayout.setClickable(true);
            mJoinFleetTv.setTextColor(getResources().getColor(R.color.color_white));
            mJoinFleetLayout.setBackgroundResource(R.drawable.channel_team_item_join_btn_1);
        }
    }

    public void startAnim() {
        mAvatarView.startAnim();
    }

    public void stopAnim() {
        mAvatarView.stopAnim();
    }


    /**
     * Fields are stored first, even for a null bean. A positive secondMicCountDown takes over the
     * join button and skips the status switch below. Zero or less shows the button for
     * bean.status, and a status the switch does not handle leaves the button as it was.
     */
    public void setTeamData(GangupTeamBean bean, int secondMicCountDown, int fromType, int currentIndex) {
        mCurrentCountDown = secondMicCountDown;
        mData = bean;
        this.fromType = fromType;
        this.mCurrentIndex = currentIndex;
        if (bean != null) {
            mContentLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            // The plain and gradient category views get the same text, padded by one space on each
            // side.
            categoryBgTv.setText(" " + bean.categoryName + " ");
            categoryTv.setText(" " + bean.categoryName + " ");
            // With no leader, the avatar and nick keep whatever a previous bind set.
            if (bean.leader != null) {
                mAvatarView.setImageUri(bean.leader.attrAvatar, bean.leader.ppLevelPic, bean.leader.dressText);
                mNickTv.setText(bean.leader.attrNick);
            }

            // Tags are set only when at least two preferences exist; otherwise both views keep
            // their earlier text.
            if (!EmptyCheckUtil.isEmpty(bean.preferences) && (bean.preferences.size() >= 2)) {
                List<GangupTeamBean.TeamOptionsBean> tags = bean.preferences;
                // When both names have 3 or more characters, both tags shrink to 6sp; otherwise
                // both use 9sp. Names of length 4 and 2 give 9sp.
                if (tags.get(0).tagName.length() >= 3 && tags.get(1).tagName.length() >= 3) {
                    mTag1.setTextSize(6);
                    mTag2.setTextSize(6);
                } else {
                    mTag1.setTextSize(9);
                    mTag2.setTextSize(9);
                }
                mTag1.setText(bean.preferences.get(0).tagName);
                mTag2.setText(bean.preferences.get(1).tagName);
            }
            if (!EmptyCheckUtil.isEmpty(bean.members)) {

                // The leader counts as one on top of members, so the count shows members.size() +
                // 1 over bean.number. The first part uses channel_color_ff653b when exactly one
                // place is left and channel_color_ffba00 otherwise; for example, number 5 with 3
                // members gives 5 - 3 - 1 = 1.
                if ((bean.number - bean.members.size() - 1) == 1) {
                    mTeamNumberTv.setText(SpannableBuilder.create(getContext())
                            .append((bean.members.size() + 1) + "", R.dimen.sp_10, R.color.channel_color_ff653b)
                            .append("/" + bean.number + "人", R.dimen.sp_10, R.color.white)
                            .build());
                } else {
                    mTeamNumberTv.setText(SpannableBuilder.create(getContext())
                            .append((bean.members.size() + 1) + "", R.dimen.sp_10, R.color.channel_color_ffba00)
                            .append("/" + bean.number + "人", R.dimen.sp_10, R.color.white)
                            .build());
                }
            } else {
                // With no members only the leader is counted, so the highlight color applies only
                // when bean.number is 2.
                if ((bean.number - 1) == 1) {
                    mTeamNumberTv.setText(SpannableBuilder.create(getContext())
                            .append("1", R.dimen.sp_10, R.color.channel_color_ff653b)
                            .append("/" + bean.number + "人", R.dimen.sp_10, R.color.white)
                            .build());
                } else {
                    mTeamNumberTv.setText(SpannableBuilder.create(getContext())
                            .append("1", R.dimen.sp_10, R.color.channel_color_ffba00)
                            .append("/" + bean.number + "人", R.dimen.sp_10, R.color.white)
                            .build());
                }
            }

            // mIsStart keeps repeated binds from posting the runnable again. handler.post runs the
            // first tick on the next main-loop pass, not during this call.
            if (mCurrentCountDown > 0) {
                if (!mIsStart) {
                    Logger.info(TAG, "mCurrentCountDown 开始倒计时了 =" + mCurrentCountDown);
                    mIsStart = true;
                    handler.post(runnable);
                }
            } else {
                switch (bean.status) {
                    case 0:
                        mJoinFleetTv.setText("加入");
                        mJoinFleetTv.setClickable(true);
                        mJoinFleetLayout.setClickable(true);
                        mJoinFleetTv.setTextColor(getResources().getColor(R.color.channel_color_5c3512));
                        mJoinFleetLayout.setBackgroundResource(R.drawable.channel_team_item_join_btn_other);
                        break;
                    case 5:
                        mJoinFleetTv.setText("发车中");
                        mJoinFleetTv.setClickable(true);
                        mJoinFleetLayout.setClickable(true);
                        mJoinFleetTv.setTextColor(getResources().getColor(R.color.channel_color_5c3512));
                        mJoinFleetLayout.setBackgroundResource(R.drawable.channel_team_item_join_btn_other);
                        break;
                    case 10:
                        mJoinFleetTv.setText("游戏中");
                        mJoinFleetTv.setClickable(false);
                        mJoinFleetLayout.setClickable(false);
                        mJoinFleetTv.setTextColor(getResources().getColor(R.color.channel_color_433b71));
                        mJoinFleetLayout.setBackgroundResource(R.drawable.channel_team_item_join_btn_done);

                        // For this status the count is replaced by number/number, overriding the
                        // value set above.
                        mTeamNumberTv.setText(SpannableBuilder.create(getContext())
                                .append(String.valueOf(bean.number), R.dimen.sp_10, R.color.channel_color_ffba00)
                                .append("/" + bean.number + "人", R.dimen.sp_10, R.color.white)
                                .build());
                        break;
                    case 15:
                        mJoinFleetTv.setText("游戏中");
                        mJoinFleetTv.setClickable(false);
                        mJoinFleetLayout.setClickable(false);
                        mJoinFleetTv.setTextColor(getResources().getColor(R.color.channel_color_433b71));
                        mJoinFleetLayout.setBackgroundResource(R.drawable.channel_team_item_join_btn_done);
                        break;

                }
            }

        } else {
            mContentLayout.setVisibility(View.GONE);
            // setAddIconHide only stores the flag, so it takes effect at the next null bind.
            if (!mHideAddIcon){
                mEmptyLayout.setVisibility(View.VISIBLE);
            }else {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setAddIconHide(boolean  hideAdd){
        this.mHideAddIcon = hideAdd;
    }
    /**
     * Binds without a countdown. A tick chain that is already running sees 0 at its next run and
     * stops.
     */
    public void setTeamData(GangupTeamBean bean, int fromType, int currentIndex) {
        setTeamData(bean, 0, fromType, currentIndex);
    }

    @Override
    public void onClick(View v) {

        // The leader card opens only when a bean with a leader is bound and the context is a
        // FragmentActivity; otherwise the tap does nothing.
        if (v.getId() == R.id.rader_view) {
            if ((mData != null && mData.leader != null) && (getContext() instanceof FragmentActivity)) {
                FragmentActivity activity = (FragmentActivity) getContext();
                UserInfoCard.newInstance(mData.leader.uid, IRoomCore.VersionType.Version_Kaihei.mType).show(
                        activity.getSupportFragmentManager(), "UserInfoCard");
            }
        } else if (v.getId() == R.id.fleet_empty_ll) {
            // 添加队伍
            if (isLoggedIn()) {
                if (KaiHeiRoomCore.getInstance().isReceptionist(getSelfUserId())) {
                    CommonToast.show(getResources().getString(R.string.channel_fleet_view_jiedai_can_not_join));
                    return;
                }

                // A user who is already in a team gets only a log line, with no toast.
                if (KaiHeiRoomCore.getInstance().isInTeam()) {
                    Logger.info(TAG, "已经在组队中，不能再发起组队");
                    return;
                }
                showOrganizeTeam();
            } else {
                jumpToLogin();
            }
        } else if (v.getId() == R.id.fleet_join_btn_ll || v.getId() == R.id.fleet_join_btn_tv) {
            // 加入队伍
            if (isLoggedIn()) {
                if (KaiHeiRoomCore.getInstance().isReceptionist(getSelfUserId())) {
                    CommonToast.show(getResources().getString(R.string.channel_fleet_view_jiedai_can_not_join));
                    return;
                }

                showTeamManage();
            } else {
                jumpToLogin();
            }

        }
    }


    /**
     * Both helpers look up AuthCoreApi from CoreApiManager on every call instead of holding a
     * reference.
     */
    private boolean isLoggedIn() {
        AuthCoreApi authCoreApi = CoreApiManager.getInstance().getApi(AuthCoreApi.class);
        return authCoreApi.isLogined();
    }

    private long getSelfUserId() {
        AuthCoreApi authCoreApi = CoreApiManager.getInstance().getApi(AuthCoreApi.class);
        return authCoreApi.getUserId();
    }

    private void jumpToLogin() {
        NavigationUtilApi navigationUtilApi = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
        navigationUtilApi.toLogin(getContext(), false, false);
    }

    /**
     * Nothing opens when the context is not a FragmentActivity.
     */
    private void showOrganizeTeam() {
        if (getContext() instanceof FragmentActivity) {
            FragmentActivity fa = (FragmentActivity) getContext();
            ViewUtils.showFragment(fa, fa.getSupportFragmentManager(),
                    OrganizeTeamComponent.class, "OrganizeTeamComponent");
        }
    }

    /**
     * Runs only when the context is a BaseActivity, which supplies the dialog manager.
     * Recommend-list cards ask for confirmation and then call joinTeam with source 4 and the
     * index. All other sources open TeamManageComponent with the bean, source and index in a
     * Bundle.
     */
    private void showTeamManage() {
        if (getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getContext();
            if (fromType == FROM_TYPE_RECOMMEND_LIST) {
                String content = getResources().getString(R.string.channel_fleet_view_tips_6);
                activity.getDialogManager().showOkCancelDialog(content, true, new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        // Reads mData when OK is pressed, so it uses whichever bean is bound at
                        // that moment.
                        KaiHeiRoomCore.getInstance().joinTeam(mData.id,
                                String.valueOf(FleetView.FROM_TYPE_RECOMMEND_LIST),
                                String.valueOf(mCurrentIndex));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_bean", mData);
                // Known sources pass their own number; any other fromType reports FROM_TYPE_OTHER,
                // which is 99.
                if (fromType == FROM_TYPE_NORMAL) {
                    bundle.putString("extra_from_source", String.valueOf(FleetView.FROM_TYPE_NORMAL));
                } else if (fromType == FROM_TYPE_ALL_TEAM) {
                    bundle.putString("extra_from_source", String.valueOf(FleetView.FROM_TYPE_ALL_TEAM));
                }else if (fromType == FROM_TYPE_OFF_MIC) {
                    bundle.putString("extra_from_source", String.valueOf(FleetView.FROM_TYPE_OFF_MIC));
                } else {
                    bundle.putString("extra_from_source", String.valueOf(FleetView.FROM_TYPE_OTHER));
                }
                bundle.putString("extra_from_index", String.valueOf(mCurrentIndex));
                ViewUtils.showFragmentWithArgs(activity, activity.getSupportFragmentManager(),
                        bundle, TeamManageComponent.class, "TeamManageComponent");
            }
        }
    }

    /**
     * Removing the callback ends the tick chain once the view leaves the window, so a later
     * setTeamData with a countdown starts a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacks(runnable);
            mIsStart = false;
        }
    }

}

/*
 * Runs the channel's top bar: name, ID or rank entry, online count, lock icon and navigation
 * buttons. It acts as the view half of a presenter pairing. Views are looked up in onCreateView
 * before the presenter receives the fragment arguments and refreshes, so callbacks from that
 * refresh find the fields already set. The presenter drives the display through the
 * IChannelTopView methods. Clicks are sent back to the presenter through onClick.
 */
package com.yy.peiwan.channel;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.mobile.util.StringUtil;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.widget.dialog.DialogManager;
import com.yy.peiwan.channel.presenter.ChannelTopPresenter;
import com.yy.peiwan.channel.view.IChannelTopView;

public class ChannelTopComponent extends BaseMvpFragment<ChannelTopPresenter, IChannelTopView> implements View.OnClickListener,
        IChannelTopView {

    public static final String TAG = ChannelTopComponent.class.getSimpleName();
    View rootView;
    ImageView backIv, shareIv, openMoreIv;
    TextView channelNameTv, channelIdTv, channelOnlineTv, subChannelNameTv;
    TextView channelRankTv;
    TextView childChannelListTv;

    /**
     * Loaded once on first use in setUnlocked and reused after that.
     */
    Drawable lockDrawable;

    public static ChannelTopComponent newInstance() {
        return new ChannelTopComponent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_top_container, container, false);
        backIv = rootView.findViewById(R.id.back_iv);
        channelNameTv = rootView.findViewById(R.id.channel_name_tv);
        channelIdTv = rootView.findViewById(R.id.channel_id_tv);
        channelOnlineTv = rootView.findViewById(R.id.channel_online_tv);
        shareIv = rootView.findViewById(R.id.share_iv);
        openMoreIv = rootView.findViewById(R.id.open_more_iv);
        subChannelNameTv = rootView.findViewById(R.id.sub_channel_name_tv);
        childChannelListTv = rootView.findViewById(R.id.child_channel_list_tv);
        channelRankTv = rootView.findViewById(R.id.channel_rank_tv);
        // Must run after the view lookups, since it touches channelRankTv and channelIdTv.
        updateRankVisibility();
        presenter.handleArguments(getArguments());
        presenter.refresh();
        bindClickListeners();
        return rootView;
    }

    private void updateRankVisibility() {
        // Template type 0 shows the rank entry in place of the channel ID. Every other type shows
        // the ID and hides the rank.
        if (TemplateManager.getInstance().getTemplateType() == 0) {
            channelRankTv.setVisibility(View.VISIBLE);
            channelIdTv.setVisibility(View.GONE);
        } else {
            channelRankTv.setVisibility(View.GONE);
            channelIdTv.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        backIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        openMoreIv.setOnClickListener(this);
        childChannelListTv.setOnClickListener(this);
        channelOnlineTv.setOnClickListener(this);
        channelRankTv.setOnClickListener(this);
    }

    @Override
    public void setChildChannelListVisibility(int visibility) {
        // The null checks in the view callbacks let the presenter call them before the views exist
        // without throwing.
        if (childChannelListTv != null) {
            childChannelListTv.setVisibility(visibility);
        }
    }

    @Override
    public void setOnlineCount(long count) {
        if (channelOnlineTv != null) {
            showOnlineCount(count);
        }
    }

    /**
     * An empty name leaves the old text in place. The lock icon follows the room's state
     * (setUnlocked), not the name.
     */
    public void setChannelName(String channelName) {
        if (channelNameTv != null && !StringUtil.isNullOrEmpty(channelName)) {
            channelNameTv.setText(channelName);
        }
    }

    @Override
    public void showChannelInfo(String channelName, long sid, int onlineCount) {
        if (!StringUtil.isNullOrEmpty(channelName) && channelNameTv != null) {
            setChannelName(channelName);
        }
        if (sid > 0L && channelIdTv != null) {
            channelIdTv.setText("ID: " + sid);
        }
        if (onlineCount > 0 && channelOnlineTv != null) {
            showOnlineCount(onlineCount);
        }

    }

    @Override
    public void setUnlocked(boolean unlocked) {
        // The lock icon is only managed under template type 1. Under other templates the name's
        // drawables are left as they are.
        if (TemplateManager.getInstance().getTemplateType() == 1) {
            if (lockDrawable == null) {
                lockDrawable = getResources().getDrawable(R.drawable.boos_room_lock);
                // setCompoundDrawables draws with the drawable's existing bounds, so bounds are
                // set to the minimum size once, right after loading.
                lockDrawable.setBounds(0, 0, lockDrawable.getMinimumWidth(), lockDrawable.getMinimumHeight());
            }
            if (channelNameTv != null && lockDrawable != null) {
                // The lock sits at the end of the name while the room is locked and is removed
                // when it is unlocked.
                channelNameTv.setCompoundDrawables(null, null, unlocked ? null : lockDrawable, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Picks the action by comparing the clicked view's identity with each field.
        if (v == backIv) {
            presenter.onBackPressed();
        } else if (v == shareIv) {
            if (isNetworkAvailable() && !isFastClick()) {
            }
        } else if (v == openMoreIv) {
            presenter.showMoreMenu();
        } else if (v == childChannelListTv) {
            presenter.checkChannelInfo();
        } else if (v == channelOnlineTv) {
            presenter.showLeftMenu();
        } else if (v == channelRankTv) {
            presenter.showRightMenu();
        }
    }

    @Override
    protected ChannelTopPresenter createPresenter() {
        // The host activity must be a BaseActivity, or this cast throws.
        return new ChannelTopPresenter((BaseActivity) getActivity());
    }

    /**
     * Colors the number and the suffix differently. For count 128 the text is "128 人在线":
     * characters 0 to 3 get the yellow span and 3 to the end get the default span. Callers must
     * make sure channelOnlineTv is set.
     */
    public void showOnlineCount(long count) {
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.channel_color_ccffdd00));
        ForegroundColorSpan defaultSpan = new ForegroundColorSpan(getResources().getColor(R.color.channel_color_ccffffff));
        String text = count + " 人在线";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(yellowSpan, 0, String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(defaultSpan, String.valueOf(count).length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        channelOnlineTv.setText(builder);
    }

    @Override
    public void clearChannelInfo() {
        if (channelNameTv != null) {
            channelNameTv.setText("");
        }
        if (channelIdTv != null) {
            channelIdTv.setText("");
        }
        if (channelOnlineTv != null) {
            channelOnlineTv.setText("");
        }
        if (subChannelNameTv != null) {
            subChannelNameTv.setText("");
        }
    }

    @Override
    public void showExitDialog() {
        // Cancel does nothing. Only OK asks the presenter to exit the channel.
        getDialogManager().showOkCancelDialog("当前正在派单中，是否退出？", "确定", "取消",
                new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        presenter.exitChannel();
                    }
                });
    }
}

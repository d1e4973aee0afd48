/*
 * Hosts the circular reward menu of a channel room and passes its actions to the presenter. The
 * presenter-facing methods showRewardUsers, setRewardVisible and setRewardLoading update the menu,
 * which exists only after onActivityCreated, so calls before then are ignored. Tapping a menu user
 * calls presenter.giftUser. An onRewardPeipei event, which ChannelRewardAnimationComponent posts
 * when the receiver taps the overlay, calls presenter.sendGift. The first time the menu opens, a
 * one-off guide is shown and the "hasRewardGuide" preference records it. TemplateManager's
 * template type 0 or 1 changes how visibility and voice state are handled.
 */
package com.yy.peiwan.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IBossRoomCoreExt;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.util.pref.SharedPrefs;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.circlemenu.CycleMenuWidget;
import com.yy.peiwan.baseui.widget.circlemenu.OnMenuItemClickListener;
import com.yy.peiwan.baseui.widget.circlemenu.OnStateChangedListener;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.presenter.ChannelRewardPresenter;
import com.yy.peiwan.channel.view.IChannelRewardView;
import com.yymobile.core.CoreFactory;

import java.util.ArrayList;
import java.util.List;

public class ChannelRewardComponent extends BaseMvpFragment<ChannelRewardPresenter, IChannelRewardView> implements IChannelRewardView{

    private View rootView;
    private CycleMenuWidget menuWidget;
    private RelativeLayout rewardGuideLayout;
    /**
     * True only when the guide was shown by the current opening, so onMenuClosed knows to hide it.
     */
    private boolean guideShowing;

    public static ChannelRewardComponent newInstance() {
        return new ChannelRewardComponent();
    }

    @Override
    public void showRewardUsers(List<RoomUserEntity> users) {
        if (menuWidget != null) {
            // The voice-off flag comes from the last user in the list. For users [a, b], b.uid is
            // checked: under template 1 the boss room core decides with isServer, otherwise the
            // room core's disabled-voice list is checked.
            if (users.size() > 0) {
                boolean voiceOff;
                if (TemplateManager.getInstance().getTemplateType() == 1) {
                    voiceOff = ((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isServer(users.get(users.size() - 1).uid);
                } else {
                    voiceOff = CoreFactory.getCore(IRoomV2Core.class).getDisableVoiceList().contains(users.get(users.size() - 1).uid);
                }
                menuWidget.setUsers(users, voiceOff);
            } else {
                // An empty list clears the menu with the flag false.
                menuWidget.setUsers(new ArrayList<RoomUserEntity>(), false);
            }
        }
    }


    @Override
    public void setRewardVisible(boolean visible) {
        // Template 0 only notifies observers to toggle the award icon and leaves the menu alone.
        // Other templates also show or hide the menu, but only once it exists.
        if (TemplateManager.getInstance().getTemplateType() == 0) {
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onToggleAwardIcon(visible);
        } else if (menuWidget != null) {
            menuWidget.setVisibility(visible ? View.VISIBLE : View.GONE);
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onToggleAwardIcon(visible);
        }
    }

    protected ChannelRewardPresenter createRewardPresenter() {
        // The host activity must be a BaseActivity for this cast.
        return new ChannelRewardPresenter((BaseActivity) getActivity());
    }

    @Override
    public void setRewardLoading(boolean loading) {
        // The flag is written straight onto the widget and is dropped if the menu is not created
        // yet.
        if (menuWidget != null)
            menuWidget.loading = loading;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is set in onCreateView, which runs before onActivityCreated, so the lookups
        // here find the inflated layout.
        rewardGuideLayout = rootView.findViewById(R.id.reward_guide_layout);
        rewardGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the guide hides it; guideShowing stays true, so closing the menu just
                // hides it again.
                rewardGuideLayout.setVisibility(View.GONE);
            }
        });
        menuWidget = rootView.findViewById(R.id.itemCycleMenuWidget);
        menuWidget.setCorner(CycleMenuWidget.CORNER.RIGHT_BOTTOM);
        menuWidget.setCurrentTemplate(TemplateManager.getInstance().getTemplateType());
        menuWidget.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(View v, RoomUserEntity entity) {
                LogUtil.info(this, "view=" + v.getId() +",entity = " + entity);
                presenter.giftUser(entity);
            }

            @Override
            public void onItemLongClick(View v, RoomUserEntity entity) {
            }
        });
        menuWidget.setStateChangeListener(new OnStateChangedListener() {
            @Override
            public void onStateChanged(CycleMenuWidget.STATE state) {
            }

            @Override
            public void onMenuOpened() {
                // Shows the guide only when the preference is unset, then stores true so later
                // openings, in this or any later session, skip it.
                if (!SharedPrefs.getInstance().getBoolean("hasRewardGuide", false)) {
                    rewardGuideLayout.setVisibility(View.VISIBLE);
                    guideShowing = true;
                    SharedPrefs.getInstance().putBoolean("hasRewardGuide", true);
                } else {
                    guideShowing = false;
                }
            }

            @Override
            public void onMenuClosed() {
                if (guideShowing) {
                    guideShowing = false;
                    rewardGuideLayout.setVisibility(View.GONE);
                }
            }
        });
        // Only template 0 overrides the circle background colour.
        if (TemplateManager.getInstance().getTemplateType() == 0) {
            menuWidget.setCircleBackGround(R.color.channel_color_f0460f84);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reward_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released when the view goes away.
        presenter.release();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @CoreEvent(clientClass = IChannelUIClient.class)
    public void onRewardPeipei(long uid){
        LogUtil.info("ChannelRewardComponent","rewardPeipei   uid =" +uid);
        // The uid is the fromUid that ChannelRewardAnimationComponent posts when the receiver taps
        // the overlay.
        presenter.sendGift(uid);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createRewardPresenter();
    }
}

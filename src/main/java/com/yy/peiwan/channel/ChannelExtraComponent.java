/*
 * A fragment that draws an extra layer over the channel: a tip whose text depends on TypeTip, a
 * mic-closed tip, and a guide in two steps, a first guide and then a rank guide. onCreateView
 * inflates the layout and caches rootView and both tip views, and the view methods rely on those
 * fields. The guideShowing flag is shared by both guide steps and their click handlers. Guide
 * clicks report back through IChannelUIClient observers from NotificationCenter and store the
 * user's guide state in CommonPref.
 */
package com.yy.peiwan.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.util.pref.CommonPref;
import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IBossRoomCoreExt;
import com.yy.core.room.IRoomV2Core;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.presenter.ChannelExtraPresenter;
import com.yy.peiwan.channel.type.TypeTip;
import com.yy.peiwan.channel.view.IChannelExtraView;
import com.yymobile.core.CoreFactory;

public class ChannelExtraComponent extends BaseMvpFragment<ChannelExtraPresenter, IChannelExtraView>
        implements IChannelExtraView {

    View rootView;
    TextView tipText;
    TextView maiCloseTipText;
    /**
     * True while either guide step is visible, and read by callers through isGuideShowing.
     */
    boolean guideShowing = false;
    /**
     * Stays null until showRankGuide first looks it up, which is why hideRankGuide checks it for
     * null.
     */
    View rankGuideView = null;


    public static ChannelExtraComponent newInstance() {
        return new ChannelExtraComponent();
    }

    @Override
    public void setMicTipVisible(boolean visible) {
        // The bottom bar asks for the mic tip while it builds its own view, which may come before this one.
        if (maiCloseTipText == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden tip also gives up its layout space.
        if (visible) {
            maiCloseTipText.setVisibility(View.VISIBLE);
        } else {
            maiCloseTipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTip(boolean isShow, TypeTip typeTip) {
        tipText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The text follows the order state whenever the tip is shown, even while the fragment or
        // its parents are hidden.
        if (isShow) {
            // A TypeTip other than these two makes the tip visible but keeps whatever text it last
            // had.
            if (typeTip == TypeTip.Type_Submit) {
                tipText.setText("请老板确认服务完成");
            } else if (typeTip == TypeTip.Type_Wait_Pay) {
                tipText.setText("请老板支付订单");
            }
        }

        // The tip moves left when either room core reports the award icon. That gives a 61dp right
        // margin instead of 10dp, converted to pixels for the activity's density. The margin is
        // only changed when the tip sits in a RelativeLayout.
        if (((IBossRoomCoreExt) CoreFactory.getCore(IBossRoomCore.class)).isAwardIconShown() || CoreFactory.getCore(IRoomV2Core.class).isAwardIconShown()) {
            if (tipText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) tipText.getLayoutParams()).rightMargin = DensityUtil.dip2px(getActivity(), 61.0F);
            }
        } else {
            if (tipText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) tipText.getLayoutParams()).rightMargin = DensityUtil.dip2px(getActivity(), 10.0F);
            }
        }
    }

    @Override
    protected ChannelExtraPresenter createPresenter() {
        return new ChannelExtraPresenter();
    }

    @Override
    public void showGuide() {
        // Set before any click, so isGuideShowing() reports true for as long as the guide is up.
        // Calling this again replaces the listeners rather than stacking them.
        guideShowing = true;
        final RelativeLayout guideLayout = rootView.findViewById(R.id.guide_layout);
        guideLayout.setVisibility(View.VISIBLE);
        // Swallow clicks so they don't reach the views below the guide
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        RecycleImageView closeButton = rootView.findViewById(R.id.channel_guide_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared here but set again at once by showRankGuide, so
                // isGuideShowing stays true across the move from the first guide to the rank
                // guide.
                guideShowing = false;
                guideLayout.setVisibility(View.GONE);
                showRankGuide();
                // Clears the guide flag stored for the current user id, so a dismissed guide is
                // recorded against that user.
                CommonPref.setGuideFlag(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(), false);

            }
        });

        RecycleImageView guideButton = rootView.findViewById(R.id.channel_guide_btn);
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideShowing = false;
                // Unlike the close button, this path also tells observers the boss seat was
                // clicked and records the guide click, before hiding the guide and chaining to the
                // rank guide.
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onBossSeatClick();
                guideLayout.setVisibility(View.GONE);
                showRankGuide();
                CommonPref.recordGuideClick();
                CommonPref.setGuideFlag(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(), false);
            }
        });
    }

    /**
     * This is the second guide step, reached from either button on the first guide. It looks the
     * view up again on each call, and a repeat call replaces the button listener.
     */
    public void showRankGuide() {
        guideShowing = true;
        rankGuideView = rootView.findViewById(R.id.rank_guide_rl);
        rankGuideView.setVisibility(View.VISIBLE);
        TextView knowBtn = rootView.findViewById(R.id.rank_guide_tv);
        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideShowing = false;
                rankGuideView.setVisibility(View.GONE);
                // Dismissing the rank guide opens the right-hand menu through IChannelUIClient
                // observers.
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).showMenu(true, MenuType.RIGHT);
            }
        });

    }

    @Override
    public boolean isGuideShowing() {
        return guideShowing;
    }

    @Override
    public void hideRankGuide() {
        // isShown is true only if the view and all its ancestors are visible. If the rank guide
        // was never shown, or the fragment is hidden, guideShowing is left as it was. This
        // includes while the first guide is up.
        if (rankGuideView != null && rankGuideView.isShown()) {
            guideShowing = false;
            rankGuideView.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment framework adds the view to the
        // container itself.
        rootView = inflater.inflate(R.layout.layout_extra_channel_container, container, false);
        tipText = rootView.findViewById(R.id.tip_tv);
        maiCloseTipText = rootView.findViewById(R.id.mai_close_tip);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected com.yy.peiwan.baseui.mvp.BasePresenter getPresenter() {
        // Each call builds a fresh ChannelExtraPresenter through createPresenter instead of
        // returning one stored instance.
        return createPresenter();
    }
}

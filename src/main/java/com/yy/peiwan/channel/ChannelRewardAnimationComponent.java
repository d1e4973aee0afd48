/*
 * Plays a reward overlay: a star view with the gift logo and combo count, plus a coloured line
 * built from the receiver's and sender's nicknames. playRewardAnimation looks up the gift by id,
 * shows both views and rebinds their click listeners. The star view's finished callback,
 * registered once in onCreateView, hides both views again. Tapping either view while the signed-in
 * user is the receiver posts onRewardPeipei(fromUid) to IChannelUIClient observers.
 * ChannelRewardComponent handles that event by asking its presenter to send a gift.
 */
package com.yy.peiwan.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.common.notification.NotificationCenter;
import com.yy.core.reward.IRewardCore;
import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.view.StarViewContainer;
import com.yy.peiwan.baseui.widget.view.TextContainer;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.presenter.ChannelRewardAnimationPresenter;
import com.yy.peiwan.channel.view.IChannelRewardAnimationView;
import com.yy.peiwan.util.SpannableBuilder;
import com.yymobile.core.CoreFactory;

public class ChannelRewardAnimationComponent extends BaseMvpFragment<ChannelRewardAnimationPresenter, IChannelRewardAnimationView> implements IChannelRewardAnimationView {

    StarViewContainer starView;
    TextContainer textView;

    public static ChannelRewardAnimationComponent newInstance() {
        return new ChannelRewardAnimationComponent();
    }

    protected ChannelRewardAnimationPresenter createRewardAnimationPresenter() {
        return new ChannelRewardAnimationPresenter();
    }

    @Override
    public void playRewardAnimation(long fromUid, long toUid, int comboCount, String nick, String fromNick, long giftID) {
        // Null when no present matches giftID; the log line then prints "null".
        final RewardPresentBean gift = CoreFactory.getCore(IRewardCore.class).findPresentById(giftID);
        LogUtil.info("ChannelRewardAnimationComponent", "showRewardAnimation giftID=" + giftID + "   giftInfo =" + (gift == null ? "null" : gift.toString()));

        // A null gift or an empty logo both clear the photo with setShowPhoto(null).
        if (gift != null && !TextUtils.isEmpty(gift.logo)) {
            starView.setShowPhoto(gift.logo);
        } else {
            starView.setShowPhoto(null);
        }

        // Both views are made visible on every call and are hidden again only by the
        // animation-finished callback.
        starView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        starView.showCombo(comboCount);
        textView.showWithAnimation();
        textView.setShow(true);
        int maxlen = 8;
        // Nicknames longer than 8 characters are cut. For example, "abcdefghij" (10 characters)
        // becomes "abcdefgh...", while 8 or fewer, empty or null pass through unchanged. fromNick
        // is not shortened.
        String shownNick = (!TextUtils.isEmpty(nick) && nick.length() > maxlen) ? (nick.substring(0, maxlen) + "...") : nick;
        Spannable spannable = SpannableBuilder.create(getActivity())
                .append(shownNick, R.dimen.sp_16, R.color.color_ffdd00)
                .append("收到",  R.dimen.sp_16,R.color.white)
                .append(fromNick,  R.dimen.sp_16,R.color.color_ffdd00)
                .append("的打赏",  R.dimen.sp_16,R.color.white)
                .build();

		textView.setShowText(spannable);

        // Each call replaces the listener, so a click acts on the latest fromUid and toUid. The
        // signed-in user id is compared at click time.
        starView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() == toUid) {
                    NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onRewardPeipei(fromUid);
                }
            }
        });


        // Same check and event as the star view, so either view triggers it.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId() == toUid) {
                    NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onRewardPeipei(fromUid);
                }
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reward_animation_layout, container, false);
        starView = view.findViewById(R.id.view_container);
        textView = view.findViewById(R.id.text_container);
        // When a run ends, both views are hidden and setShow(false) undoes the setShow(true) from
        // playRewardAnimation.
        starView.setAnimationFinishedCallback(new StarViewContainer.OnceAnimationFinishedCallback() {
            @Override
            public void onAnimationFinished() {
                starView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                textView.setShow(false);
            }
        });
        return view;
    }


    @Override
    protected BasePresenter createPresenter() {
        return createRewardAnimationPresenter();
    }
}

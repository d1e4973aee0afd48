/*
 * Drives the bottom bar of a channel room: a text/emotion entry, a mic toggle, an order button, a
 * secondary voice/order action, a "call server" text, an award view and two red dots. A presenter,
 * chosen by template type, decides what the bar shows and calls the IChannelBottomComponent
 * methods here with state enums. Each setter maps one state to visibility, size, drawable and
 * text. Clicks flow back as presenter calls (orderVoice, cancelOrder, tryVoice, openRewardPanel,
 * requestCancelOrder). The mic toggle talks to MediaApi and records the wanted state in
 * IRoomV2Core, which setInSeat reads back. onCreateView must bind every view before
 * presenter.updateIcon runs, and two spinner icons keep their running animator in their view tag.
 */
package com.yy.peiwan.channel;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.common.notification.NotificationCenter;
import com.yy.core.hiido.HiidoStatisticCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.utils.CpuUtils;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.common.util.pref.CommonPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.mobile.ylink.bridge.coreapi.MediaApi;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.dialog.DialogManager;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.presenter.BaseChannelBottomPresenter;
import com.yy.peiwan.channel.presenter.ChannelBossRoomPresenter;
import com.yy.peiwan.channel.presenter.ChannelBottomPresenter;
import com.yy.peiwan.channel.view.IChannelBottomComponent;
import com.yy.peiwan.util.ViewUtils;
import com.yymobile.core.CoreFactory;

public class ChannelBottomComponent extends BaseMvpFragment<BaseChannelBottomPresenter, IChannelBottomComponent>
        implements View.OnClickListener, IChannelBottomComponent {

    ImageView textContentIcon;
    /**
     * Root of the inflated bar. setBarVisibility hides or shows the whole bar through it.
     */
    View containerView;
    ImageView voiceIcon;
    TextView orderButton;
    ImageView redDotIcon;
    ImageView chatRoomRedDotIcon;
    /**
     * Spinner shown only in the tryvoice voice state. While it spins, its tag holds the animator.
     */
    private ImageView rotateVoiceIcon;
    /**
     * Spinner shown only in the I_want_order state. While it spins, its tag holds the animator.
     */
    private ImageView rotateOrderIcon;
    private ImageView tryVoiceIcon;
    private TextView callServerText;
    private View orderLayout;
    private View awardView;
    private View tryVoiceLayout;

    public static ChannelBottomComponent newInstance() {
        return new ChannelBottomComponent();
    }

    /**
     * view旋转360度并重复播放
     */
    private void startRotation(final View view) {
        if (view == null)
            return;

        // Ends any animator already stored on this view, so one view never has two rotators at
        // once.
        stopRotation(view);

        // Animates from 0 to 600 over 3500 ms. Once the reported play time passes 2000 ms, each
        // update overrides the angle with 360, so the view rests upright for the rest of the run.
        final ValueAnimator rotator = ObjectAnimator.ofFloat(0F, 600);
        rotator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                view.setRotation(angle);
                if (rotator.getCurrentPlayTime() > 2000) {
                    view.setRotation(360F);
                }
            }
        });
        rotator.setDuration(3500);
        // Integer.MAX_VALUE repeats, rather than ValueAnimator.INFINITE, which keeps it going for
        // all practical purposes.
        rotator.setRepeatCount(Integer.MAX_VALUE);
        // The tag is how stopRotation later finds this animator. Anything else stored in this
        // view's tag would fail the cast there.
        view.setTag(rotator);
        rotator.start();
    }

    private void stopRotation(View view) {
        if (view == null)
            return;

        // The cast assumes the tag is either null or an animator set by startRotation. If no
        // rotation ever started on this view, the tag is null and nothing happens.
        ValueAnimator tag = (ValueAnimator) view.getTag();
        if (tag != null) {
            tag.end();
            tag.removeAllListeners();
        }

    }

    private void bindClickListeners() {
        textContentIcon.setOnClickListener(this);
        voiceIcon.setOnClickListener(voiceClickListener);
        orderButton.setOnClickListener(this);
        tryVoiceLayout.setOnClickListener(this);
        callServerText.setOnClickListener(this);
        awardView.setOnClickListener(this);
    }

    /**
     * Opens the mic only when the base checks pass: in a channel, mic permission granted and voice
     * allowed. If any check fails, neither the mic nor the icon changes.
     */
    private void openMic() {
        if (isInChannel() && getDialogManager().isMicPermissionGranted() && isVoiceAllowed()) {
            // One device model is refused with a long toast, and the icon stays as it was.
            if (CpuUtils.getDeviceModel().equalsIgnoreCase("HTC M8t")) {
                Toast.makeText(AppConfig.getInstance().getAppContext(), "当前设备不支持开麦", Toast.LENGTH_LONG).show();
            } else {
                // Opens only when MediaApi reports it closed. The icon switches to the open
                // drawable even when the mic was already open.
                if (!CoreApiManager.getInstance().getApi(MediaApi.class).isMicOpen())
                    CoreApiManager.getInstance().getApi(MediaApi.class).openMic(true);
                voiceIcon.setImageResource(R.drawable.selector_voice_open);
            }
        }
    }

    /**
     * Unlike openMic, this does not check the mic permission. It needs only the channel and
     * voice-allowed checks.
     */
    private void closeMic() {
        if (isInChannel() && isVoiceAllowed()) {
            if (CoreApiManager.getInstance().getApi(MediaApi.class).isMicOpen())
                CoreApiManager.getInstance().getApi(MediaApi.class).closeMic(true);
            voiceIcon.setImageResource(R.drawable.selector_voice_shut);
        }
    }

    @Override
    public void setBarVisibility(int visibility) {
        containerView.setVisibility(visibility);
    }

    @Override
    public void setIcon(int waitCount, BaseChannelBottomPresenter.IconState state) {
        orderLayout.setVisibility(View.VISIBLE);
        // The waiting state sizes the order button to its wider wait dimensions. isWaitingShown
        // relies on that width being larger than the icon size.
        if (state == BaseChannelBottomPresenter.IconState.waiting) {

            orderLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            orderLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            orderButton.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.channel_room_bottom_wait_size_width);
            orderButton.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.channel_room_bottom_wait_size_height);
            ((LinearLayout.LayoutParams) orderLayout.getLayoutParams()).topMargin = DensityUtil.dip2px(getActivity(), 6f);

            orderButton.setBackgroundResource(R.drawable.selector_order_wait);

            rotateOrderIcon.setVisibility(View.GONE);
            stopRotation(rotateOrderIcon);

            // The label is a fixed prefix plus a count that appears only when positive. For
            // example, waitCount 3 appends "3", and 0 or a negative value leaves the bare prefix.
            orderButton.setText("等候中");
            if (waitCount > 0) {
                orderButton.append(String.valueOf(waitCount));
            }

        } else if (state == BaseChannelBottomPresenter.IconState.gone) {

            // Hiding also stops the spinner, so no animator keeps running on an invisible view.
            orderLayout.setVisibility(View.GONE);
            stopRotation(rotateOrderIcon);

        } else {

            ((LinearLayout.LayoutParams) orderLayout.getLayoutParams()).topMargin = 0;

            // Any state other than waiting or gone resets the square container and icon sizes. An
            // unhandled state still gets these sizes and the empty text, but keeps the old
            // background.
            orderLayout.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.channel_room_bottom_container_size);
            orderLayout.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.channel_room_bottom_container_size);

            orderButton.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.channel_room_bottom_icon_size);
            orderButton.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.channel_room_bottom_icon_size);

            if (state == BaseChannelBottomPresenter.IconState.order) {
                rotateOrderIcon.setVisibility(View.GONE);
                stopRotation(rotateOrderIcon);

                orderButton.setBackgroundResource(R.drawable.selector_order_waiting);
            } else if (state == BaseChannelBottomPresenter.IconState.order_list) {
                rotateOrderIcon.setVisibility(View.GONE);
                stopRotation(rotateOrderIcon);

                orderButton.setBackgroundResource(R.drawable.selector_wait_list);
            } else if (state == BaseChannelBottomPresenter.IconState.I_want_order) {

                orderButton.setBackgroundResource(R.drawable.selector_order_i_want);
                // Only this state shows and spins the order spinner. Both other order states hide
                // and stop it.
                rotateOrderIcon.setVisibility(View.VISIBLE);
                startRotation(rotateOrderIcon);
            }

            orderButton.setText("");
        }
    }

    @Override
    public void showTimer(long reCurrentTime) {
        // The padding is 8 dp converted to pixels for the current screen density.
        int margins = DensityUtil.dip2px(getActivity(), 8);
        callServerText.setPadding(margins, margins, margins, margins);
        callServerText.setBackgroundResource(R.drawable.icon_call_server_normal);
        // The ARGB color is fully opaque light gray, the same as the calling state in
        // setServerIcon.
        callServerText.setTextColor(0xffCCCCCC);
        // Label is a prefix, the seconds value and "s". For example, 45 gives prefix + "45s". This
        // matches the calling state's fixed text when given 60.
        callServerText.setText("召唤中" + reCurrentTime + "s");
    }

    @Override
    public void setServerIcon(BaseChannelBottomPresenter.ServerIconState state) {
        int margins = DensityUtil.dip2px(getActivity(), 8);
        // The three states differ in background, text and color. The padding is reapplied in each
        // visible state because background changes can reset it.
        if (state == BaseChannelBottomPresenter.ServerIconState.gone) {
            callServerText.setVisibility(View.GONE);
        } else if (state == BaseChannelBottomPresenter.ServerIconState.call_server) {
            callServerText.setVisibility(View.VISIBLE);
            callServerText.setBackgroundResource(R.drawable.icon_call_server_press);
            callServerText.setPadding(margins, margins, margins, margins);
            callServerText.setText("召唤小伙伴");
            // Opaque yellow marks the actionable call state. The gray in the calling state marks
            // the countdown.
            callServerText.setTextColor(0xffFFDD00);
        } else if (state == BaseChannelBottomPresenter.ServerIconState.calling) {
            callServerText.setVisibility(View.VISIBLE);
            callServerText.setPadding(margins, margins, margins, margins);
            callServerText.setBackgroundResource(R.drawable.icon_call_server_normal);
            // The fixed starting text is the same as showTimer(60) produces, and showTimer later
            // overwrites it.
            callServerText.setText("召唤中60s");
            callServerText.setTextColor(0xffCCCCCC);
        }
    }

    @Override
    public void setVoiceIcon(BaseChannelBottomPresenter.VoiceIconState state) {
        // Six states drive the secondary action. Each visible state except tryvoice hides and
        // stops the voice spinner. gone hides the whole layout and stops it.
        if (state == BaseChannelBottomPresenter.VoiceIconState.oneKeyOrder) {
            tryVoiceLayout.setVisibility(View.VISIBLE);
            rotateVoiceIcon.setVisibility(View.GONE);
            stopRotation(rotateVoiceIcon);

            tryVoiceIcon.setImageResource(R.drawable.sel_room_one_order);
        } else if (state == BaseChannelBottomPresenter.VoiceIconState.cancelOrder) {
            tryVoiceLayout.setVisibility(View.VISIBLE);
            rotateVoiceIcon.setVisibility(View.GONE);
            stopRotation(rotateVoiceIcon);

            tryVoiceIcon.setImageResource(R.drawable.sel_room_cancel_order);
        } else if (state == BaseChannelBottomPresenter.VoiceIconState.downseat) {
            tryVoiceLayout.setVisibility(View.VISIBLE);
            rotateVoiceIcon.setVisibility(View.GONE);
            stopRotation(rotateVoiceIcon);

            tryVoiceIcon.setImageResource(R.drawable.selector_down_seat);
        } else if (state == BaseChannelBottomPresenter.VoiceIconState.gone) {
            tryVoiceLayout.setVisibility(View.GONE);
            stopRotation(rotateVoiceIcon);
        } else if (state == BaseChannelBottomPresenter.VoiceIconState.tryvoice) {
            tryVoiceLayout.setVisibility(View.VISIBLE);
            rotateVoiceIcon.setVisibility(View.VISIBLE);
            // The only voice state with a spinning ring.
            startRotation(rotateVoiceIcon);

            tryVoiceIcon.setImageResource(R.drawable.selector_try_voice);
        } else if (state == BaseChannelBottomPresenter.VoiceIconState.wait_list) {
            tryVoiceLayout.setVisibility(View.VISIBLE);
            rotateVoiceIcon.setVisibility(View.GONE);
            stopRotation(rotateVoiceIcon);

            tryVoiceIcon.setImageResource(R.drawable.selector_wait_list);
        }
    }

    @Override
    public void setHint(String hint) {
        showToast(hint);
    }

    @Override
    public void showRewardIcon(boolean show) {
        if (awardView != null) {
            if (show) {
                // The award view doubles as the reward and gift button, and only the background
                // drawable tells them apart.
                awardView.setBackgroundResource(R.drawable.reward_gift);
                awardView.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) callServerText.getLayoutParams()).rightMargin = DensityUtil.dip2px(getActivity(), 102f);
            } else {
                awardView.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) callServerText.getLayoutParams()).rightMargin = DensityUtil.dip2px(getActivity(), 51f);
            }
        }
    }

    /**
     * Picks the presenter from the template type: 0 gives the normal presenter and 1 the boss-room
     * presenter. Any other value falls back to the normal one, so this never returns null.
     */
    protected BaseChannelBottomPresenter createBottomPresenter() {
        int templateType = TemplateManager.getInstance().getTemplateType();
        BaseChannelBottomPresenter presenter = null;

        if (templateType == 0) {
            presenter = new ChannelBottomPresenter(getActivity(), getChildFragmentManager());
        } else if (templateType == 1) {
            presenter = new ChannelBossRoomPresenter(getActivity(), getChildFragmentManager());
        }

        if (presenter == null) {
            presenter = new ChannelBottomPresenter(getActivity(), getChildFragmentManager());
        }

        return presenter;
    }

    /**
     * Uses the same label format as the waiting branch of setIcon, but changes neither size nor
     * background.
     */
    @Override
    public void setBadgeCount(int count) {
        orderButton.setText("等候中");
        if (count > 0)
            orderButton.append(String.valueOf(count));
    }

    /**
     * Unlike showRewardIcon, this leaves the call-server text's margin as it is.
     */
    @Override
    public void showGiftIcon(boolean show) {

        if (awardView != null) {
            if (show) {
                awardView.setBackgroundResource(R.drawable.channel_gift);
                awardView.setVisibility(View.VISIBLE);
            } else {
                awardView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setInSeat(boolean inSeat) {
        if (inSeat) {
            voiceIcon.setVisibility(View.VISIBLE);
            // The room core's recorded mic state decides the branch. openMic may still decline
            // through its checks even after the icon is set to open.
            if (CoreFactory.getCore(IRoomV2Core.class).isMicOpened()) {
                voiceIcon.setImageResource(R.drawable.selector_voice_open);
                openMic();
            } else {
                // The per-user preference key is a fixed prefix plus the user id, and it defaults
                // to true. The tip is requested only for a logged-in user whose flag is still
                // true.
                if (CommonPref.instance().getBoolean("is_first_show_mai_tip" + CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(), true)) {
                    if (CoreApiManager.getInstance().getApi(AuthCoreApi.class).isLogined()) {
                        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).openMaiTip(true);
                    }
                }
            }
        } else {
            // INVISIBLE keeps the icon's space in the layout. Leaving the seat also closes the
            // mic.
            voiceIcon.setVisibility(View.INVISIBLE);
            closeMic();
        }
    }

    @Override
    public boolean isWaitingShown() {
        // Reads the waiting state from layout size alone. The non-waiting branches of setIcon set the
        // width to exactly the icon size, so after them this returns false. It is true only when
        // the width was set larger, as the waiting branch may do.
        return orderButton.getLayoutParams().width > getResources().getDimensionPixelOffset(R.dimen.channel_room_bottom_icon_size);
    }

    @Override
    public void showRedDot() {
        // Template type 1 uses the main red dot. Every other type uses the chat-room dot instead.
        if (TemplateManager.getInstance().getTemplateType() == 1) {
            redDotIcon.setVisibility(View.VISIBLE);
            chatRoomRedDotIcon.setVisibility(View.GONE);
            // A visible award view pushes the dot to 55 dp from the right; otherwise it sits at 4
            // dp. The instanceof guard skips the margin for any other parent type.
            if (awardView != null && awardView.getVisibility() == View.VISIBLE) {
                if (redDotIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams)
                    ((RelativeLayout.LayoutParams) redDotIcon.getLayoutParams()).rightMargin = DensityUtil.dip2px(getActivity(), 55f);
            } else {
                if (redDotIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams)
                    ((RelativeLayout.LayoutParams) redDotIcon.getLayoutParams()).rightMargin = DensityUtil.dip2px(getActivity(), 4f);
            }
        } else {
            redDotIcon.setVisibility(View.GONE);
            chatRoomRedDotIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideRedDots() {
        redDotIcon.setVisibility(View.GONE);
        chatRoomRedDotIcon.setVisibility(View.GONE);
    }

    @Override
    public void startOrder() {
        // A logged-out user gets the login dialog and the presenter is not called. Otherwise both
        // red dots clear before the order request.
        if (!isLoggedIn()) {
            showLoginDialog();
        } else {
            hideRedDots();
            presenter.orderVoice();
        }
    }

    @Override
    public void checkMicPermission() {
        // The OK listener is empty: the dialog only informs, and permission has to be re-enabled
        // outside the app.
        if (!getDialogManager().isMicPermissionGranted()) {
            getDialogManager().showOkDialog("你已禁止了麦克风使用权限，请重新打开", "确定", false, new DialogManager.OkDialogListener() {
                @Override
                public void onOk() {

                }
            });
        }
    }

    @Override
    public void showCancelOrderDialog() {
        // Only OK cancels the order through the presenter. The cancel button does nothing.
        getDialogManager().showOkCancelDialog("是否撤销当前派单？", "确定", "取消", new DialogManager.OkCancelDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                presenter.requestCancelOrder();
            }
        });
    }

    @Override
    public boolean isAdminMode() {
        // True only when the host activity is a ChannelActivity whose channel mode is 1. Any other
        // host gives false.
        return getActivity() instanceof ChannelActivity
                && ((ChannelActivity) getActivity()).getChannelMode() == 1;
    }

    @Override
    public void onClick(View v) {
        if (v == textContentIcon) {
            if (isLoggedIn()) {
                // Shows the emotion fragment under the tag "chat_emotion" in the child fragment
                // manager and hides this bar while it is open.
                ViewUtils.showFragment(getActivity(), getChildFragmentManager(), ChatEmotionComponent.class, "chat_emotion");
                setBarVisibility(View.GONE);
            } else {
                showLoginDialog();
            }
            // The statistics event is reported on every tap, logged in or not.
            HiidoStatisticCore.getInstance().reportEvent("0301", "0004");
        } else if (v == orderButton) {

            startOrder();

        } else if (v == tryVoiceLayout) {

            // A tap on the secondary action layout always calls cancelOrder, whatever state
            // setVoiceIcon last applied.
            presenter.cancelOrder();

        } else if (v == callServerText) {
            presenter.tryVoice();
        } else if (v == awardView) {
            presenter.openRewardPanel();
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, so the returned view is attached by the fragment system.
        containerView = inflater.inflate(R.layout.layout_bottom_container, container, false);

        textContentIcon = containerView.findViewById(R.id.text_content_iv);
        voiceIcon = containerView.findViewById(R.id.voice_iv);
        orderButton = containerView.findViewById(R.id.xia_dan_iv);
        redDotIcon = containerView.findViewById(R.id.red_dot_iv);
        chatRoomRedDotIcon = containerView.findViewById(R.id.red_dot_chat_room_iv);
        awardView = containerView.findViewById(R.id.view_award);
        // The red dot starts hidden, and only showRedDot shows it.
        redDotIcon.setVisibility(View.GONE);
        tryVoiceIcon = containerView.findViewById(R.id.trc_voice_iv);
        tryVoiceLayout = containerView.findViewById(R.id.try_voice_layout);
        orderLayout = containerView.findViewById(R.id.order_layout);
        rotateVoiceIcon = containerView.findViewById(R.id.iv_rotate_voice);
        rotateOrderIcon = containerView.findViewById(R.id.iv_rotate_order);
        // Starts the order button with the I_want_order background until the presenter sets a
        // state.
        orderButton.setBackgroundResource(R.drawable.selector_order_i_want);
        callServerText = containerView.findViewById(R.id.tv_call_server);

        // Every view is looked up before the listeners bind, since bindClickListeners dereferences
        // each one.
        bindClickListeners();
        // Runs last, after every view field is set. onCreateView already relies on presenter
        // existing here, so createPresenter has to run before it.
        presenter.updateIcon();


        return containerView;
    }

    @Override
    public void onDestroyView() {
        // Stops both spinners before the view is torn down, so no animator keeps updating a
        // detached view.
        stopRotation(rotateVoiceIcon);
        stopRotation(rotateOrderIcon);

        super.onDestroyView();

    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createBottomPresenter, which subclasses can override to supply another
        // presenter.
        return createBottomPresenter();
    }


    /**
     * Set as a field at construction, so it is non-null when bindClickListeners reads it in
     * onCreateView.
     */
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without channel info it only shows a short toast, leaving the mic and the room core
            // unchanged.
            if (CoreFactory.getCore(IRoomV2Core.class).getChannelInfo() == null) {
                Toast.makeText(getContext(), "当前频道信息有误", Toast.LENGTH_SHORT).show();
            } else {
                // Toggles on MediaApi's live mic state, not on the room core's flag. The flag is
                // then written to match the wanted state, even if openMic's checks declined.
                if (!CoreApiManager.getInstance().getApi(MediaApi.class).isMicOpen()) {
                    openMic();

                    // Records the wanted mic state in the room core, which setInSeat reads back
                    // later.
                    CoreFactory.getCore(IRoomV2Core.class).setMicOpened(true);
                    // Opening the mic hides the tip at once (the tip cleared its per-user flag when it
                    // showed, so it shows only once).
                    NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).openMaiTip(false);
                } else {
                    closeMic();
                    CoreFactory.getCore(IRoomV2Core.class).setMicOpened(false);
                }
            }
        }
    };

}

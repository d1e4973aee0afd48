/*
 * Shows a popup card for one room user (avatar, name, signature, age and sex, level, priced
 * skills) with action buttons for seating, chat, home page, management, reward and follow.
 * onCreate reads the target uid and room version type from saved state or arguments. onCreateView
 * builds the views, passes both values to the presenter and asks it to load. The presenter then
 * fills the card through the IUserInfoCard callbacks and supplies the skill rows by position.
 * Seat-change and other core events close the card on success or toast a failure. A room-core flag
 * marks the card as showing from view creation until destroy.
 */
package com.yy.peiwan.channel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.hiido.HiidoStatisticCore;
import com.yy.core.room.IBossRoomCoreExt;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.LetUpDownInfo;
import com.yy.core.room.protocol.PeiUpdownInfo;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.core.room.protocol.UpDownNew;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.peiwan.baseui.mvp.BaseMvpPopupFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.dialog.ButtonItem;
import com.yy.peiwan.baseui.widget.dialog.DialogManager;
import com.yy.peiwan.baseui.widget.toast.CommonToast;
import com.yy.peiwan.baseui.widget.view.GradeView;
import com.yy.peiwan.channel.presenter.UserInfoCardPresenter;
import com.yy.peiwan.channel.view.IUserInfoCard;
import com.yy.peiwan.widget.AgeSexView;
import com.yy.peiwan.widget.PriceView;
import com.yymobile.core.CoreFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the view for UserInfoCardPresenter and the click listener for the action buttons
 * and the avatar, so onClick tells them apart by view identity.
 */
public class UserInfoCard extends BaseMvpPopupFragment<UserInfoCardPresenter, IUserInfoCard> implements View.OnClickListener, IUserInfoCard {
    /**
     * Every seat event handler except onUpDownNew compares its payload against this uid and
     * ignores events about other users.
     */
    private long uid;
    /**
     * Only newPresenter sets this field, so onCreateView and the skill adapter depend on
     * createPresenter having run before them.
     */
    private UserInfoCardPresenter presenter;
    private RecyclerView skillList;
    private View rootView;
    private SkillItemAdapter skillAdapter;
    private LinearLayoutManager layoutManager;
    private ImageView userHead;
    private TextView personPageName;
    private AgeSexView ageSexView;
    private GradeView gradeView;
    private TextView userCardSign;
    private View xiazuoLayout;
    private View chatLayout;
    private View pageLayout;
    private View manageLayout;
    private View rewardLayout;
    private View followLayout;
    /**
     * Created on the first manage click and reused by later ones.
     */
    private DialogManager dialogManager;
    /**
     * Room version type. It defaults to Version_New.mType when absent, and Version_Boss_Wait
     * changes the kick button label.
     */
    private long from;
    /**
     * Label inside the follow button. setFollowState writes to it and null-checks it, since it is
     * only bound in initViews.
     */
    private TextView mainTxt;

    public class SkillViewHolder extends RecyclerView.ViewHolder {
        public ImageView skillIcon;
        public TextView skillName;
        private PriceView priceView;
        private View itemRoot;

        public SkillViewHolder(View itemView) {
            super(itemView);
            skillIcon = (ImageView) itemView.findViewById(R.id.item_pic);
            skillName = (TextView) itemView.findViewById(R.id.skill_name);
            priceView = (PriceView) itemView.findViewById(R.id.mPriceView);
            itemRoot = itemView.findViewById(R.id.item_root);
        }
    }

    /**
     * Keeps no list of its own: count, names, pictures and prices all come from the presenter by
     * position, so refreshing means calling notifyDataSetChanged after the presenter's data
     * changes.
     */
    public class SkillItemAdapter extends RecyclerView.Adapter<SkillViewHolder> implements View.OnClickListener {
        @Override
        public SkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSkillViewHolder(parent, viewType);
        }

        /**
         * The adapter is registered as the row's click listener once per holder. The row's
         * position travels in the view tag rather than being captured here, because recycled
         * holders are rebound to other positions.
         */
        public SkillViewHolder createSkillViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_card_skill_item, parent, false);
            SkillViewHolder holder = new SkillViewHolder(view);
            view.findViewById(R.id.item_root).setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(SkillViewHolder holder, int position) {
            bindSkillItem(holder, position);
        }

        /**
         * Rebinds every visible field each time, because a recycled holder still carries the
         * previous row's values. A failed or missing picture falls back to R.drawable.logo.
         */
        public void bindSkillItem(SkillViewHolder holder, int position) {
            holder.skillName.setText(presenter.getSkillCategoryName(position));
            ImageLoader.loadImage(presenter.getSkillCategoryPic(position), holder.skillIcon, ImageOptions.getDefault(), R.drawable.logo);
            holder.priceView.setPriceTextSize(14);
            holder.priceView.setMargins(
                    DensityUtil.dip2px(getContext(), 2.0F),
                    DensityUtil.dip2px(getContext(), 2.0F));
            holder.priceView.setPrice(
                    11,
                    20,
                    presenter.getSkillPriceText(position)
            );

            // Refreshed on every bind so a click always reads the position currently shown, which
            // onClick then unboxes from the tag.
            holder.itemRoot.setTag(position);
        }

        @Override
        public int getItemCount() {
            return presenter.getSkillCount();
        }

        @Override
        public void onClick(View v) {
            int position;
            switch (v.getId()) {
                case R.id.item_root:
                    // Orders the skill at the clicked position through the presenter, then closes
                    // the card.
                    position = (int) v.getTag();
                    presenter.placeOrder(position);
                    dismissPopup();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets no "from", so onCreate falls back to Version_New.mType.
     */
    public static UserInfoCard newInstance(long uid) {
        UserInfoCard userInfoCard = new UserInfoCard();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        userInfoCard.setArguments(bundle);
        return userInfoCard;
    }

    /**
     * Both values are stored under the same keys that onCreate and onSaveInstanceState use.
     */
    public static UserInfoCard newInstance(long uid, long from) {
        UserInfoCard userInfoCard = new UserInfoCard();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putLong("from", from);
        userInfoCard.setArguments(bundle);
        return userInfoCard;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected UserInfoCardPresenter newPresenter() {
        presenter = new UserInfoCardPresenter();
        return presenter;
    }

    @Override
    public void dismissCard() {
        dismissPopup();
    }

    @Override
    public void onShowComplete() {

    }

    @Override
    public void onHideComplete() {

    }

    @Override
    public void showBadgeLevel(int level) {
        gradeView.setLevel(level);
    }

    @Override
    public void showSexAndAge(String sex, String age) {
        ageSexView.setVisibility(View.VISIBLE);
        if (sex != null && sex.equals("男")) {
            ageSexView.setMaleView(age);
        } else if (sex != null && sex.equals("女")) {
            ageSexView.setFemaleView(age);
        }
    }

    @Override
    public void showBaseInfo(String avatar, String name, String sign) {
        ImageLoader.loadImage(avatar, userHead, ImageOptions.getDefault(), R.drawable.default_portrait);
        personPageName.setText(name);
        // A null or empty signature is replaced by a fixed placeholder text.
        if (EmptyCheckUtil.isEmpty(sign)) {
            userCardSign.setText("这家伙很懒，什么都没有留下...");
        } else {
            userCardSign.setText(sign);
        }
    }

    @Override
    public void showSeatButton(boolean show) {
        if (show) {
            xiazuoLayout.setVisibility(View.VISIBLE);
        } else {
            xiazuoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public Handler getCardHandler() {
        return getHandler();
    }

    @Override
    public void showManageButton(boolean show) {
        if (show) {
            manageLayout.setVisibility(View.VISIBLE);
        } else {
            manageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showChatButton(boolean show) {
        if (show) {
            chatLayout.setVisibility(View.VISIBLE);
        } else {
            chatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is null before initViews runs, so a callback that arrives early is skipped.
     */
    @Override
    public void onUserInfoUpdated() {
        if (skillAdapter != null) {
            skillAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showFollowButton(boolean show) {
        if (show) {
            followLayout.setVisibility(View.VISIBLE);
        } else {
            followLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void showRewardButton(boolean show) {
        if (show) {
            rewardLayout.setVisibility(View.VISIBLE);
        } else {
            rewardLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHomePageButton(boolean show) {
        if (show) {
            pageLayout.setVisibility(View.VISIBLE);
        } else {
            pageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFollowState(boolean followed) {
        if (mainTxt != null) {
            mainTxt.setText(followed ? "已关注" : "关注");
        }
    }

    /**
     * Chat and avatar navigate directly and close the card. Seat, home page, follow and reward go
     * to the presenter and leave the card open; manage opens the operation dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == xiazuoLayout) {
            presenter.handleMicAction();
        } else if (v == chatLayout) {
            // The statistics event is reported after the popup is dismissed, using the current
            // user's id.
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navigateToChat(getActivity(), uid, 258);
            dismissPopup();
            HiidoStatisticCore.getInstance().reportEvent(
                    CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(),
                    "0302",
                    "0002");

        } else if (v == pageLayout) {
            presenter.openUserProfile(getActivity());
        } else if (v == userHead) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navigateToPersonPage(getActivity(), uid);
            dismissPopup();
        } else if (v == manageLayout) {
            showOperationDialog(getContext());
        } else if (v == followLayout) {
            presenter.toggleFollow();
        } else if (v == rewardLayout) {
            presenter.rewardUser(uid);
        }
    }

    /**
     * Saved state takes priority over arguments so a recreated card keeps its user. If neither
     * exists, uid stays 0 and from stays 0, not the default. The open event is reported on every
     * creation, including recreation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            uid = savedInstanceState.getLong("uid");
            from = savedInstanceState.getLong("from", IRoomCore.VersionType.Version_New.mType);
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                uid = arguments.getLong("uid");
                from = arguments.getLong("from", IRoomCore.VersionType.Version_New.mType);
            }
        }
        HiidoStatisticCore.getInstance().reportEvent(
                CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(),
                "0302",
                "0001");
    }

    /**
     * Tapping outside closes the card. The transparent window background lets the layout draw its
     * own shape, and the fullscreen flag hides the status bar while the dialog shows.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    /**
     * The order matters: initViews must fill the fields before setClickListeners uses them, and
     * the presenter needs the target user before loadUserInfo runs.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_info_card, container, false);
        initViews();
        setClickListeners();
        CoreFactory.getCore(IRoomV2Core.class).setInfoCardShowing(true);
        presenter.setTargetUser(uid, from);
        presenter.loadUserInfo();
        return rootView;
    }

    /**
     * The showing flag is cleared in onDestroy, not when the view goes away, so it stays true for
     * as long as the fragment exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("UserInfoCard", "onDestroy-->", new Object[0]);
        CoreFactory.getCore(IRoomV2Core.class).setInfoCardShowing(false);
    }

    private void initViews() {
        xiazuoLayout = rootView.findViewById(R.id.xiazuo_layout);
        chatLayout = rootView.findViewById(R.id.chat_layout);
        pageLayout = rootView.findViewById(R.id.page_layout);
        manageLayout = rootView.findViewById(R.id.manage_layout);
        rewardLayout = rootView.findViewById(R.id.reward_layout);
        followLayout = rootView.findViewById(R.id.follow_layout);
        skillList = (RecyclerView) rootView.findViewById(R.id.skill_list);
        skillAdapter = new SkillItemAdapter();
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        skillList.setLayoutManager(layoutManager);
        skillList.setAdapter(skillAdapter);
        userHead = (ImageView) rootView.findViewById(R.id.user_head);
        personPageName = (TextView) rootView.findViewById(R.id.person_page_name);
        ageSexView = (AgeSexView) rootView.findViewById(R.id.age_sex_view);
        // Kept INVISIBLE, so it still takes its space, until showSexAndAge receives data.
        ageSexView.setVisibility(View.INVISIBLE);
        gradeView = (GradeView) rootView.findViewById(R.id.grade_view);
        userCardSign = (TextView) rootView.findViewById(R.id.user_card_sign);
        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        userHead.setOnClickListener(this);
        mainTxt = (TextView) rootView.findViewById(R.id.main_txt);
    }

    private void setClickListeners() {
        xiazuoLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        pageLayout.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
        rewardLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
    }

    /**
     * Saves the same two keys that onCreate reads back first.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("uid", uid);
        outState.putLong("from", from);
    }

    /**
     * Result 0 means success. Any other result for this uid shows a failure toast.
     */
    @CoreEvent(clientClass = IRoomV2Client.class, threadMode = ThreadMode.UI)
    public void onBossDownSeat(UpDownInfo info) {
        LogUtil.debug("UserInfoCard", "onBossDownSeat" + info, new Object[0]);
        if (info != null && info.uid == uid) {
            if (info.result == 0) {
                dismissPopup();
            } else {
                showToast("操作失败");
            }
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class, threadMode = ThreadMode.UI)
    public void onDownSeatByJiedai(PeiUpdownInfo info) {
        LogUtil.debug("UserInfoCard", "onDownSeatByJiedai" + info, new Object[0]);
        if (info != null && info.userUid == uid) {
            if (info.result == 0) {
                CommonToast.show("操作成功");
                dismissPopup();
            } else {
                showToast("操作失败");
            }
        }
    }


    /**
     * The failure toast also shows when the result is 0 but the operation type is not downSeat, so
     * only a successful down-seat closes the card.
     */
    @CoreEvent(clientClass = IBossRoomClient.class, threadMode = ThreadMode.UI)
    public void onGetUpDownInfo(LetUpDownInfo info) {
        LogUtil.debug("UserInfoCard", "onGetUpDownInfo" + info, new Object[0]);
        if (info != null && info.beOperatedUid == uid) {
            if (info.result == 0 && info.opeType == IBossRoomCoreExt.OperType.downSeat.mType) {
                CommonToast.show("下座成功");
                dismissPopup();
            } else {
                showToast("操作失败");
            }
        }
    }

    /**
     * Same rule as onGetUpDownInfo, except it matches on info.uid instead of beOperatedUid.
     */
    @CoreEvent(clientClass = IBossRoomClient.class, threadMode = ThreadMode.UI)
    public void onUpdownRsp(UpDownInfo info) {
        LogUtil.debug("UserInfoCard", "UpDownInfo" + info, new Object[0]);
        if (info != null && info.uid == uid) {
            if (info.result == 0 && info.opeType == IBossRoomCoreExt.OperType.downSeat.mType) {
                CommonToast.show("下座成功");
                dismissPopup();
            } else {
                showToast("操作失败");
            }
        }
    }

    @CoreEvent(clientClass = IRoomV2Client.class, threadMode = ThreadMode.UI)
    public void onPeipeiDownSeat(UpDownInfo info) {
        LogUtil.debug("UserInfoCard", "onPeipeiDownSeat" + info, new Object[0]);
        if (info != null && info.uid == uid) {
            if (info.result == 0) {
                CommonToast.show("下座成功");
                dismissPopup();
            } else {
                showToast("操作失败");
            }
        }
    }

    /**
     * Unlike the other handlers this one does not filter by uid. A null event counts as failure,
     * and on success the card closes only when shouldDismiss() agrees.
     */
    @CoreEvent(clientClass = IRoomV2Client.class, threadMode = ThreadMode.UI)
    public void onUpDownNew(UpDownNew udn) {
        if (udn != null && udn.result == 0) {
            if (shouldDismiss()) {
                dismissPopup();
            }
        } else {
            showToast("操作失败");
        }
    }

    /**
     * Builds up to three buttons in a fixed order (admin toggle when the current user owns the
     * room, mute toggle, kick) and shows them with a cancel label. The room state is read when the
     * dialog opens, so it reflects the state at that moment.
     */
    private void showOperationDialog(Context context) {
        ButtonItem muteUserButton = null;
        if (CoreFactory.getCore(IRoomV2Core.class).isSelfOwner()) {
            String textStr = "";
            final int adminType;
            // adminType 2 removes the manager role and 1 grants it. The value is captured final so
            // the click listener can use it.
            if (CoreFactory.getCore(IRoomV2Core.class).isManager(uid)) {
                textStr = "移除管理员权限";
                adminType = 2;
            } else {
                textStr = "设置成管理员";
                adminType = 1;
            }

            muteUserButton = new ButtonItem(textStr, new ButtonItem.OnClickListener() {
                @Override
                public void onClick() {
                    // The cap is checked at click time, and only when granting. With 5 managers
                    // already listed, granting is refused with a toast, while removing still goes
                    // through.
                    if (adminType == 1 && CoreFactory.getCore(IRoomV2Core.class).getManagerList().size() >= 5) {
                        CommonToast.show("最多添加5位管理员");
                    } else {
                        presenter.setChannelManager(uid, adminType);
                    }
                }
            });
        }

        ButtonItem manageMuteButton = null;
        // The user counts as muted only if the disable-voice list contains this uid; the button
        // then offers unmute, otherwise mute.
        if (CoreFactory.getCore(IRoomV2Core.class).getDisableVoiceList().size() > 0 &&
                CoreFactory.getCore(IRoomV2Core.class).getDisableVoiceList().contains(uid)) {
            manageMuteButton = new ButtonItem("解除禁言", new ButtonItem.OnClickListener() {
                @Override
                public void onClick() {
                    presenter.unmuteUser();
                    dismissPopup();
                }
            });
        } else {
            manageMuteButton = new ButtonItem("禁言", new ButtonItem.OnClickListener() {
                @Override
                public void onClick() {
                    presenter.muteUser();
                    dismissPopup();
                }
            });
        }

        String kickUserBtnMsg;
        if (from == IRoomCore.VersionType.Version_Boss_Wait.mType) {
            kickUserBtnMsg = "踢出小窝";
        } else {
            kickUserBtnMsg = "踢出聊天室";
        }

        ButtonItem kickUserButton = new ButtonItem(kickUserBtnMsg, new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                presenter.kickOffRoom();
                dismissPopup();
            }
        });

        List<ButtonItem> buttonItems = new ArrayList<ButtonItem>();
        if (muteUserButton != null) {
            buttonItems.add(muteUserButton);
        }

        buttonItems.add(manageMuteButton);
        buttonItems.add(kickUserButton);
        // Built with the context of the first manage click and reused after that.
        if (dialogManager == null) {
            dialogManager = new DialogManager(context);
        }
        dialogManager.showPopupDialog(buttonItems, "取消");
    }
}

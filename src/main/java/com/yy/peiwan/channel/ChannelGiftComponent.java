/*
 * Shows a full-screen, bottom-aligned dialog fragment in which the user picks a gift from a paged
 * grid, a receiver and a count, then hands them to the presenter to send. onCreateView binds the
 * views and creates the adapters, pulls the gift list, balance and a default receiver from the
 * presenter, and only then wires click listeners, so that order matters. Three pieces of state are
 * shared across methods: receiverUids (who receives), selectedAccount (how many) and
 * keepDialogShown, which decides whether the channel event hides or re-shows the panel. The panel
 * is hidden rather than dismissed, so views and choices persist between openings. Receiver and
 * amount lists open in popups that are built on first use, and the last amount row opens a numeric
 * input dialog.
 */
package com.yy.peiwan.channel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.core.hiido.HiidoStatisticCore;
import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BaseMvpPopupFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.dialog.DialogManager;
import com.yy.peiwan.baseui.widget.toast.CommonToast;
import com.yy.peiwan.channel.adapter.GiftAmountListAdapter;
import com.yy.peiwan.channel.adapter.GiftItemPagerAdapter;
import com.yy.peiwan.channel.adapter.GiftReceiveListAdapter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.gift.ReceiverInfo;
import com.yy.peiwan.channel.presenter.ChannelGiftPresenter;
import com.yy.peiwan.channel.view.FastScrollViewPager;
import com.yy.peiwan.channel.view.IGiftView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送打赏组件
 */
public class ChannelGiftComponent extends BaseMvpPopupFragment<ChannelGiftPresenter, IGiftView> implements View.OnClickListener, IGiftView {
    public final String tag = "ChannelGiftComponent";
    private View rootView;
    private TextView moneyTv;
    private TextView rechargeTv;

    private Button sendButton;

    private ListView receiveListView;

    private ListView amountListView;
    private ImageView arrowImage;
    private LinearLayout sendGiftLayout;  //打赏布局，包含打赏列表和金额

    private TextView receiveName;
    private CircleImageView receiveAvatar;

    private FastScrollViewPager giftViewPager;
    private GiftItemPagerAdapter giftItemPagerAdapter;
    private GiftAmountListAdapter amountListAdapter;
    private GiftReceiveListAdapter receiveListAdapter;

    private TextView amountGiftSummary;
    private TextView amountGiftTv;
    /**
     * Gift count sent with the next gift; starts at 1, is replaced by setSelectedAmount, and is
     * passed to presenter.sendGift and reported as key2.
     */
    private int selectedAccount = 1;


    private LinearLayout giftReceiveLayout;
    private LinearLayout indicatorsLayout; //多页指示器
    /**
     * One dot per pager page, indexed by page position in onPageSelected; refreshIndicators
     * rebuilds it and leaves it empty when there is one page or none.
     */
    private List<ImageView> indicatorViews = new ArrayList<ImageView>();
    /**
     * Cleared and refilled by every setReceiver call; sendGift needs it non-empty, and loadData
     * and showReceivePopup treat an empty list as "no receiver chosen yet".
     */
    List<Long> receiverUids = new ArrayList();  //要打赏的小伙伴uid列表
    /**
     * Created on the first showAmountInputDialog call and reused afterwards, so the dismiss
     * listener is set again on each opening.
     */
    DialogManager dialogManager;
    private ProgressBar loadingProgress;

    /**
     * Both popups are built on their first show and reused, so their adapters and listeners are
     * attached once.
     */
    private PopupWindow amountPopup;
    private PopupWindow receivePopup;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * True after onCreate, showGiftDialog and a confirmed amount input; false after
     * hideGiftDialog. hideChannelGiftComponent reads it to choose between showing and hiding.
     */
    boolean keepDialogShown = false;

    /**
     * Returns the view's bounds in screen pixels, or null when the view is null or
     * getLocationOnScreen throws; for a 300x120 view at (20, 1500) the result is (20, 1500, 320,
     * 1620).
     */
    protected static Rect getViewRect(View v) {
        Rect result = null;
        int[] location = new int[2];
        if (v != null) {
            try {
                v.getLocationOnScreen(location);
            } catch (NullPointerException ex) {
                return result;
            }

            result = new Rect();
            result.left = location[0];
            result.top = location[1];
            result.right = result.left + v.getWidth();
            result.bottom = result.top + v.getHeight();
        }
        return result;
    }

    public static ChannelGiftComponent newInstance() {
        return new ChannelGiftComponent();
    }

    private void bindMoneyViews(View view) {
        moneyTv = view.findViewById(R.id.money_tv);

        rechargeTv = view.findViewById(R.id.recharge_tv);
    }

    /**
     * Receives digit strings only, either an adapter amount or input already checked to be between
     * 1 and 99999, so the int parse fits; every call also reports the amount as key1.
     */
    private void setSelectedAmount(String amount) {
        amountGiftTv.setText(amount);

        selectedAccount = Integer.valueOf(amount);

        Property property = new Property();
        property.putString("key1", amount);
        HiidoStatisticCore.getInstance().reportEventWithProperty("0104", "0012", property);
    }

    private void bindReceiveViews(View view) {
        giftReceiveLayout = view.findViewById(R.id.gift_receive_ll);
        receiveAvatar = view.findViewById(R.id.receive_avatar_iv);
        amountGiftTv = view.findViewById(R.id.amount_gift_tv);

        sendButton = view.findViewById(R.id.send_btn);
    }

    private void bindIndicatorLayout(View view) {
        indicatorsLayout = view.findViewById(R.id.ll_indicators);
    }

    /**
     * The first call inflates the list, attaches the selection listener and builds the popup;
     * later calls only reposition and show it. The popup is focusable and outside-touchable with a
     * background set, so a touch outside closes it.
     */
    private void showAmountPopup(View anchorView) {
        if (amountPopup == null) {
            amountListView = (ListView) getActivity().getLayoutInflater().inflate(R.layout.gift_link_amount_list, null);
            amountListView.setAdapter(amountListAdapter);
            amountListAdapter.setAmountSelectListener(new GiftAmountListAdapter.AmountSelectListener() {
                @Override
                public void onAmountSelect(int position) {
                    dismissAmountPopup();
                    // The last row does not carry an amount: it hides the gift panel and opens the
                    // input dialog, and the panel comes back when that dialog is dismissed.
                    if (position == amountListAdapter.getCount() - 1) {
                        hideGiftDialog();
                        showAmountInputDialog();
                    } else {
                        // A null amount leaves both the adapter highlight and selectedAccount
                        // unchanged.
                        Integer amount = amountListAdapter.getAmountAt(position);
                        if (amount != null) {
                            amountListAdapter.setSelectedAmount(amount);
                            setSelectedAmount("" + amount);
                        }
                    }

                }
            });

            amountPopup = new PopupWindow(getActivity());
            amountPopup.setContentView(amountListView);
            amountPopup.setBackgroundDrawable(new BitmapDrawable());
            amountPopup.setOutsideTouchable(true);
            amountPopup.setFocusable(true);
            amountPopup.setWidth(getActivity().getResources().getDimensionPixelSize(R.dimen.channel_gift_amount_list_width));
            amountPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            amountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // When the rectangle is null the popup is still built but is not shown.
        Rect location = getViewRect(anchorView);
        LogUtil.debug(ChannelGiftComponent.this, "showPopupAmountList mAmountButton :" + location, new Object[0]);
        if (location != null) {
            // With BOTTOM gravity the y offset is measured up from the bottom of the window, and
            // the rectangle height equals the view height, so this is the anchor height: a 120 px
            // tall anchor gives (120 + 120) / 2 = 120.
            int offsetY = (anchorView.getHeight() + location.height()) /2;
            LogUtil.debug(ChannelGiftComponent.this, "anchorView.getHeight() =" + anchorView.getHeight() + " anchorView.getmeasuHeight =" + anchorView.getMeasuredHeight() , new Object[0]);
            amountPopup.showAtLocation(anchorView, Gravity.BOTTOM|Gravity.LEFT, location.left, offsetY);
        }
    }

    private void showReceivePopup(View anchorView) {
        if (receivePopup == null) {
            receiveListView = (ListView) getActivity().getLayoutInflater().inflate(R.layout.gift_link_receive_list, null);
            receiveListView.setAdapter(receiveListAdapter);
            receiveListAdapter.setSelectReceiveListener(new GiftReceiveListAdapter.SelectReceiveListener() {
                @Override
                public void onReceiverSelect(ReceiverInfo receiverInfo) {
                    LogUtil.info("ChannelGiftComponent", "showPopupReceiveList  onItemClick  info = " + receiverInfo, new Object[0]);
                    // The adapter's selected uid is set before notifyDataSetChanged so that the
                    // redraw shows the new highlight.
                    receiveListAdapter.setSelectedUid(receiverInfo.uid);
                    setReceiver(receiverInfo);

                    receiveListAdapter.notifyDataSetChanged();
                    dismissReceivePopup();
                }
            });

            receivePopup = new PopupWindow(getActivity());
            receivePopup.setContentView(receiveListView);
            receivePopup.setBackgroundDrawable(new BitmapDrawable());
            receivePopup.setOutsideTouchable(true);
            receivePopup.setFocusable(true);
            int downloadWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.channel_gift_receive_list_width);
            receivePopup.setWidth(downloadWidth);
            receivePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            receivePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // The receiver list is fetched again on each opening so the popup reflects the presenter's
        // current list; if nothing is chosen yet, the first entry becomes the receiver.
        List<ReceiverInfo> receiverInfos = presenter.getReceiverList();
        receiveListAdapter.setReceivers(receiverInfos);
        if (receiverUids.size() == 0 && receiverInfos.size() > 0) {
            setReceiver(receiverInfos.get(0));
        }
        Rect location = getViewRect(anchorView);
        LogUtil.debug(ChannelGiftComponent.this, "showPopupReceiveList mAmountButton :" + location, new Object[0]);
        if (location != null) {
            // Same placement as the amount popup: the popup's bottom sits one anchor height above
            // the bottom of the window, at the anchor's left edge.
            int offsetY = (anchorView.getHeight() + location.height()) /2 ;
            receivePopup.showAtLocation(anchorView, Gravity.BOTTOM|Gravity.LEFT, location.left, offsetY);
        }
    }

    private void initReceiveAdapter() {
        receiveListAdapter = new GiftReceiveListAdapter(getContext());
    }

    private void initAmountAdapter() {
        amountListAdapter = new GiftAmountListAdapter(getContext());
    }

    private void dismissAmountPopup() {
        if (amountPopup != null && amountPopup.isShowing()) {
            amountPopup.dismiss();
        }
    }

    /**
     * Does nothing once the fragment is no longer active; dismissing through the manager fires the
     * dismiss listener set in showAmountInputDialog, which shows the gift panel again.
     */
    private void dismissInputDialog() {
        if (isFragmentActive()) {
            if (dialogManager != null) {
                dialogManager.dismissDialog();
            }
            if (getHandler() != null) {
                getHandler().postDelayed(hideRunnable, 100L);
            }
        }
    }

    private void showAmountInputDialog() {
        // The limit comes from getMaxGiftCount, so the hint and the check in onConfirm always
        // agree.
        String hint =String.format("输入打赏数量，至多%d", getMaxGiftCount());
        if (dialogManager == null) {
            dialogManager = new DialogManager(getActivity());
        }

        dialogManager.showInputDialog(hint, true, true, 5, new DialogManager.InputDialogListener() {
            @Override
            public void onCancel() {
                dismissInputDialog();
            }

            @Override
            public boolean onConfirm(String s) {
                // Empty input, zero and values above the limit each show a toast and keep the
                // dialog open; "150" passes and sets selectedAccount to 150, while "100000" shows
                // the limit toast. It returns true in every case.
                int values = getMaxGiftCount();
                if (!EmptyCheckUtil.isEmpty(s)) {
                    long inputNum = Long.valueOf(s);
                    if (inputNum > values) {
                        Toast.makeText(getActivity(), String.format("一次至多送%d个礼物哦", values), Toast.LENGTH_SHORT).show();
                    } else if (inputNum == 0) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.channel_empty_gift_amount_text), Toast.LENGTH_SHORT).show();
                    } else {
                        // Setting the flag before dismissing means a later
                        // hideChannelGiftComponent event re-shows the panel instead of hiding it.
                        keepDialogShown = true;
                        dismissInputDialog();
                        selectAmount(s);
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.channel_empty_gift_amount_text), Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public void onShow() {

            }
        });
        // Closing the input dialog re-shows this fragment's dialog, so the panel hidden before the
        // input dialog opened comes back whichever way the input dialog is closed, whether by
        // cancel, confirm or back. The panel a template places in its container has no dialog.
        dialogManager.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getDialog() != null) {
                    getDialog().show();
                }
            }
        });
    }

    private void dismissReceivePopup() {
        if (receivePopup != null && receivePopup.isShowing()) {
            receivePopup.dismiss();
        }
    }

    public ChannelGiftComponent() {
    }

    /**
     * The hosting activity must be a BaseActivity, otherwise the cast throws ClassCastException.
     */
    protected ChannelGiftPresenter createPresenter() {
        return new ChannelGiftPresenter((BaseActivity) getActivity(), getChildFragmentManager());
    }

    /**
     * Finds the views, creates the gift pager adapter and then the amount and receiver adapters;
     * loadData, setClickListeners and both popups depend on what this sets up, so it has to run
     * first.
     */
    public void bindViews(View view) {
        arrowImage = view.findViewById(R.id.arrow_iv);
        loadingProgress = view.findViewById(R.id.view_loading);
        // The spinner stays visible until showGiftList calls hideLoading.
        loadingProgress.setVisibility(View.VISIBLE);
        receiveAvatar = view.findViewById(R.id.receive_avatar_iv);
        receiveName = view.findViewById(R.id.receive_name_tv);
        sendGiftLayout = view.findViewById(R.id.send_gift_ll);

        // amount_gift_tv is also looked up in bindReceiveViews, so amountGiftSummary and
        // amountGiftTv refer to the same view.
        amountGiftSummary = view.findViewById(R.id.amount_gift_tv);

        giftViewPager = view.findViewById(R.id.vp_gift_views);

        View hideView = view.findViewById(R.id.hide_view);
        hideView.setOnClickListener(this);

        // Keeps up to five pages on each side of the current one alive, so swiping back and forth
        // does not rebuild them.
        giftViewPager.setOffscreenPageLimit(5);
        giftItemPagerAdapter = new GiftItemPagerAdapter(getActivity());
        giftItemPagerAdapter.setHandler(getHandler());
        giftViewPager.setAdapter(giftItemPagerAdapter);
        //用于管理多页可滑动的view
        giftViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Keeps the adapter's current page and the dots in step; if there is one page or
                // none, indicatorViews is empty and the loop does nothing.
                giftItemPagerAdapter.setCurrentPosition(position);
                for (int i = 0; i < indicatorViews.size(); i++) {
                    if (i == position) {
                        indicatorViews.get(i).setImageResource(R.drawable.ic_gift_page_indicator_current);
                    } else {
                        indicatorViews.get(i).setImageResource(R.drawable.ic_gift_page_indicator);
                    }
                }
            }
        });

        giftItemPagerAdapter.setOnGiftSelectListener(new GiftItemPagerAdapter.OnGiftSelectListener() {
            @Override
            public void onGiftSelected(RewardPresentBean giftItem) {
                LogUtil.info(tag, "onGiftSelected giftItem=" + giftItem, new Object[0]);
            }
        });

        bindIndicatorLayout(view);
        bindReceiveViews(view);
        bindMoneyViews(view);
        // The adapters are created here, before loadData or any popup uses them; selectAmount and
        // showReceivePopup would fail on a null adapter if this moved later.
        initAmountAdapter();
        initReceiveAdapter();
    }

    @Override
    public void setReceiver(ReceiverInfo receiverInfo) {
        receiverUids.clear();

        if(receiverInfo.uid == -1L) {//代表全麦
            receiveAvatar.setImageResource(R.drawable.channel_all_person);
            receiveName.setText("所有麦上嘉宾");
            receiverUids.addAll(presenter.getReceiverUids());
            HiidoStatisticCore.getInstance().reportEvent("0104", "0009");
        } else {
            if (receiveAvatar != null) {
                ImageLoader.loadImage(receiverInfo.avatar, receiveAvatar, ImageOptions.getDefault(), 0);
            }
            if (receiveName != null) {
                receiveName.setText(receiverInfo.name);
            }
            receiverUids.add(receiverInfo.uid);

            Property property = new Property();
            property.putString("key1", ""+receiverInfo.uid);
            HiidoStatisticCore.getInstance().reportEventWithProperty("0104", "0008", property);
        }
    }

    /**
     * Called after the input dialog is confirmed; it moves the adapter highlight, makes sure the
     * amount popup is closed, then shows and stores the count through setSelectedAmount.
     */
    public void selectAmount(String selectedNum) {
        Integer amount = Integer.valueOf(selectedNum);
        if (amount != null) {
            amountListAdapter.setSelectedAmount(amount);
            dismissAmountPopup();
            setSelectedAmount(selectedNum);
        }
    }

    @Override
    public void showGiftList(List<RewardPresentBean> props) {
        //加载完成，隐藏进度条
        hideLoading();
        LogUtil.debug(tag, "initGiftData", new Object[0]);
        if (giftItemPagerAdapter == null) {
            LogUtil.debug(this, "refreshGiftData giftItemPagerAdapter is null", new Object[0]);
        } else if ((props == null) || (props.size() == 0)) {
            LogUtil.debug(this, "refreshGiftData paidGiftItems = null 或者paidGiftItems.size=0", new Object[0]);
        } else {
            giftItemPagerAdapter.setPaidEnabled(true);
            if (!EmptyCheckUtil.isEmpty(props)) {
                LogUtil.debug(tag, "initGiftData setPaidGiftItems item.size=" + props.size(), new Object[0]);
                giftItemPagerAdapter.setPaidGiftItems(props);
            } else {
                LogUtil.debug(tag, "initGiftData paidGiftItem is empty", new Object[0]);
            }
            giftItemPagerAdapter.notifyDataSetChanged(); //刷新礼物列表

            // The dots are rebuilt straight away, and the jump to the selected gift's page is
            // posted on the fragment handler to run 300 ms later.
            refreshIndicators();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToSelectedGift(true);
                }
            }, 300L);
        }
    }

    /**
     * Moves the pager to the page the adapter reports for its selected gift; when there is none,
     * only the adapter's position is reset to 0 and the pager stays where it is. In both cases the
     * dots are rebuilt afterwards.
     */
    public void scrollToSelectedGift(boolean smooth) {
        // 如果分页的礼物有选中的礼物，自动跳转到对应的分页
        // 如果分页的礼物没有选中的礼物，跳转到第一个分页
        if (giftItemPagerAdapter != null) {
            Integer defaultPosition = giftItemPagerAdapter.getDefaultPosition();
            if (defaultPosition != null) {
                giftViewPager.setCurrentItem(defaultPosition, smooth);
                giftItemPagerAdapter.setCurrentPosition(defaultPosition);
            } else {
                giftItemPagerAdapter.setCurrentPosition(0);
            }
            refreshIndicators();
        }
    }

    @Override
    public void showBalance(String balance) {
        if (!TextUtils.isEmpty(balance) && moneyTv != null) {
            moneyTv.setText("¥ " + balance);
        }
    }

    /**
     * Reads the gift list from the presenter directly, asks the presenter for the balance, and
     * picks the first receiver only when none is chosen, so reopening the panel keeps an earlier
     * choice.
     */
    public void loadData() {
        showGiftList(presenter.getPresentList());
        presenter.queryBalance();

        List<ReceiverInfo> receiverInfos = presenter.getReceiverList();
        if (receiverInfos.size() > 0 && receiverUids.size() == 0) {
            setReceiver(receiverInfos.get(0));
        }
    }

    /**
     * Rebuilds the dots from scratch. Nothing is added for a single page, and no dot is added
     * while the fragment has no context; with 3 pages and current item 1 it makes three dots with
     * the second highlighted.
     */
    public void refreshIndicators() {
        if (giftItemPagerAdapter != null) {
            indicatorsLayout.removeAllViews();
            indicatorViews.clear();

            if (giftItemPagerAdapter.getCount() > 1) {
                // The 10 dp gap is converted to pixels once and used as each dot's left padding.
                int padding = ScreenUtil.getInstance().dip2px(10);

                for (int i = 0; i < giftItemPagerAdapter.getCount(); i++) {
                    if (getContext() != null) {
                        ImageView background = new ImageView(getContext());
                        LinearLayout.LayoutParams backgroundParmas = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        background.setPadding(padding, 0, 0, 0);

                        background.setLayoutParams(backgroundParmas);
                        background.setScaleType(ImageView.ScaleType.CENTER);

                        if (i == giftViewPager.getCurrentItem()) {
                            background.setImageResource(R.drawable.ic_gift_page_indicator_current);
                        } else {
                            background.setImageResource(R.drawable.ic_gift_page_indicator);
                        }
                        indicatorViews.add(background);
                        indicatorsLayout.addView(background);
                    }
                }
            }
        }
    }

    /**
     * Must run after bindViews because it uses the bound fields; the arrow and the amount text
     * both open the amount popup through onClick.
     */
    public void setClickListeners() {
        arrowImage.setOnClickListener(this);
        rechargeTv.setOnClickListener(this);

        giftReceiveLayout.setOnClickListener(this);

        sendButton.setOnClickListener(this);

        amountGiftTv.setOnClickListener(this);
        amountGiftSummary.setOnClickListener(this);
    }

    public void showReceiveList() {
        showReceivePopup(giftReceiveLayout);
    }

    /**
     * Has three outcomes. With no selected gift it only logs. When the receiver list is exactly
     * the single uid -1 entry it shows a toast. Otherwise it reports the sender, count and gift
     * id, then sends and hides the panel when receiverUids is non-empty, or shows a toast asking
     * to pick a receiver.
     */
    public void sendGift() {
        //礼物打赏接口调用
        RewardPresentBean selectedItem = giftItemPagerAdapter.getSelectedItem();
        if (selectedItem == null) {
            LogUtil.debug(tag, "sendGift selectedItem = null ", new Object[0]);
        } else if (presenter.getReceiverList().size() == 1 && presenter.getReceiverList().get(0) != null &&
                presenter.getReceiverList().get(0).uid == -1) {
            CommonToast.show("没有符合送礼条件的小伙伴");

        } else {
            LogUtil.debug(tag, "sendGift  selectedItem =" + selectedItem + "   mSelectGiftAccount= " + selectedAccount, new Object[0]);

            Property property = new Property();
            property.putString("key1", "" + CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId());
            property.putString("key2", ""+selectedAccount);
            property.putString("key3", ""+selectedItem.id);
            HiidoStatisticCore.getInstance().reportEventWithProperty("0104", "0010", property);

            if (receiverUids.size() > 0) {
                presenter.sendGift(receiverUids, selectedItem, selectedAccount);
                hideGiftDialog();
            } else {
                CommonToast.show("请先选中要赠送的陪陪");
            }
        }

    }

    /**
     * Upper bound used by both the input dialog hint and its confirm check.
     */
    public int getMaxGiftCount() {
        return 99999;
    }

    @Override
    public void hideLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the dialog window without dismissing it, so the fragment, its views and the current
     * choices stay as they are, and clears keepDialogShown.
     */
    public void hideGiftDialog() {
        keepDialogShown = false;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
    }

    /**
     * Showing the panel also resets the receiver to the first non-null entry, which replaces any
     * earlier choice; when there is no dialog the flag is still set.
     */
    public void showGiftDialog() {
        keepDialogShown = true;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
            selectDefaultReceiver();
        }
    }

    /**
     * Selects the first non-null receiver.
     */
    public void selectDefaultReceiver() {
        // An empty list, or a list holding only nulls, leaves receiverUids as it was.
        List<ReceiverInfo> receiverInfos = presenter.getReceiverList();
        if (receiverInfos.size() > 0) {
            for (int i = 0; i < receiverInfos.size(); i ++) {
                ReceiverInfo info = receiverInfos.get(i);
                if (receiverInfos.size() > 0 && info != null) {
                    setReceiver(info);
                    break;
                }
            }
        }
    }

    /**
     * Runs on the IChannelUIClient core event and applies the current flag: it hides after
     * hideGiftDialog, and re-shows after onCreate, showGiftDialog or a confirmed amount input.
     */
    @CoreEvent(clientClass = IChannelUIClient.class)
    public void hideChannelGiftComponent() {
       if (!keepDialogShown) {
           hideGiftDialog();
       } else {
           showGiftDialog();
       }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.recharge_tv) {
            HiidoStatisticCore.getInstance().reportEvent("0104", "0007");
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toRecharge(getActivity());
        } else if (R.id.gift_receive_ll == view.getId()) {
            showReceiveList();
        } else if (R.id.send_btn == view.getId()) {
            sendGift();
        } else if (R.id.amount_gift_tv == view.getId() || R.id.arrow_iv == view.getId()) {
            showAmountPopup(sendGiftLayout);
        } else if (R.id.hide_view == view.getId()) {
            hideGiftDialog();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme without a title bar; the flag starts true, so the channel event shows
        // the panel until it is first hidden.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        keepDialogShown = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Uses the display height in pixels, for example 1920 on a 1080x1920 screen, so the window
        // covers the whole screen height.
        int height = getActivity().getResources().getDisplayMetrics().heightPixels;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and hides the panel when isDialogShowing reports true;
                // otherwise returning false leaves the key to default handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (isDialogShowing()) {
                        hideGiftDialog();
                        return true;
                    }
                }
                return false;
            }
        });

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, then views are bound, data is loaded and
        // listeners are set, in the order those steps depend on.
        rootView = inflater.inflate(R.layout.fragment_gift_component, null);
        bindViews(rootView);
        loadData();

        setClickListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug("ChannelGiftComponent", "onDestroy", new Object[0]);
    }

    /**
     * Delegates to createPresenter, so the base class gets the same ChannelGiftPresenter with the
     * activity and child fragment manager.
     */
    protected BasePresenter createBasePresenter() {
        return createPresenter();
    }
}

/*
 * Shows a bottom popup listing the signed-in user's orders in a room, where unpaid orders can be
 * paid and other orders can be confirmed as served. loadOrders sends the order-list and balance
 * queries. The answers arrive asynchronously in the @CoreEvent handlers (userOrderList,
 * notifyUserBalanceRsp, payOrderResult, notifyASureServiceReq, appraiseNotify), which fill the
 * adapter, update fields or dismiss the popup. The shared fields tie these steps together: a row
 * tap sets selectedOrder, which the payment, confirm and evaluate paths read later. balance is put
 * into the pay-way bundle, and coupon supplies the coupon id for payOrder. A row must therefore be
 * tapped before its pay or confirm result arrives.
 */
package com.yy.peiwan.channel.order;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.recyle.EndlessRecycleViewOnScrollListener;
import com.yy.common.recyle.RecycleViewAdapterCompat;
import com.yy.common.util.RandNum;
import com.yy.core.appraise.InterAppraiseNotify;
import com.yy.core.centerorder.ICenterOrderClient;
import com.yy.core.centerorder.PayOrderEntity;
import com.yy.core.centerorder.UserOrderListEntity;
import com.yy.core.coupon.bean.CouponBean;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.OrderStatus;
import com.yy.core.ent.peiwan.protocols.QueryOrderResp;
import com.yy.core.hiido.HiidoStatisticCore;
import com.yy.core.pay.PayCenterBroadcast;
import com.yy.core.pay.PayCenterResult;
import com.yy.core.speedorder.SInterOrderClient;
import com.yy.core.speedorder.bean.ASureServiceBean;
import com.yy.core.speedorder.bean.UserBalanceBean;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.DividerItemDecoration;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.mobile.ylink.bridge.coreapi.CenterOrderApi;
import com.yy.mobile.ylink.bridge.coreapi.CouponApi;
import com.yy.mobile.ylink.bridge.coreapi.EvaluateApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationComponentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.SOrderApi;
import com.yy.peiwan.baseui.BasePopupComponent;
import com.yy.peiwan.baseui.widget.dialog.DialogManager;
import com.yy.peiwan.baseui.widget.toast.CommonToast;
import com.yy.peiwan.baseui.widget.view.PeiClassicFrameLayout;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.widget.PriceView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 房间内的订单列表弹窗
 */
public class OrderListComponent extends BasePopupComponent {


    /**
     * Shows the balance string exactly as notifyUserBalanceRsp receives it.
     */
    private TextView moneyText;
    private TextView rechargeText;
    private TextView batchPayText;

    private View rootView;
    private PeiClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Package-private so the event handlers and the anonymous listeners can reach the same list
     * instance.
     */
    ItemAdapter adapter;
    private View emptyView;
    /**
     * Page number sent to queryUserOrderList. Pull-to-refresh resets it to 0, and when it is 0
     * userOrderList clears the list instead of appending to it.
     */
    private int pageIndex = 0;
    public final int pageSize = 20;
    /**
     * The order whose pay or confirm button was tapped last. onPayResult, removeOrder and
     * evaluateSelectedOrder all act on it, so it must be set before their events arrive.
     */
    QueryOrderResp.QueryOrderItem selectedOrder;
    long requestSeed;
    /**
     * Kept so appraiseNotify can close the evaluation dialog after a successful appraisal.
     */
    DialogFragment evaluateDialog;
    /**
     * Rebuilt from scratch on every loadOrders call.
     */
    private List<Integer> statusFilter = new ArrayList<>();
    /**
     * The last non-null coupon given to setCoupConValue. onPayResult sends its couponId, or 0 when
     * no coupon has been set.
     */
    CouponBean coupon;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen no-title theme is only a base. onCreateDialog then shrinks the window to
        // a fixed-height sheet.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Taps outside close the popup, and the window is pinned to the bottom at full width and
        // 330 dp converted to pixels. The transparent background lets the layout's own background
        // show.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(2);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 330));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Finds the views, wires the click, refresh and scroll handlers, then starts the first
        // load before returning the root.
        rootView = inflater.inflate(R.layout.fragment_order_list_layout, container, false);
        emptyView = rootView.findViewById(R.id.empty_rl);

        refreshLayout = rootView.findViewById(R.id.ptr_frame_layout);
        moneyText = rootView.findViewById(R.id.tv_money);
        rechargeText = rootView.findViewById(R.id.tv_recharge);
        batchPayText = rootView.findViewById(R.id.batch_pay_tv);
        // Recharge opens the recharge page and leaves the popup open. Batch pay below also
        // dismisses the popup after navigating.
        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toRecharge(getActivity());
            }
        });
        recyclerView = rootView.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        batchPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toBatchPay(getActivity());
                dismiss();
            }
        });

        // Setting pageIndex to 0 before loading makes userOrderList replace the list instead of
        // adding the same orders again.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 0;
                loadOrders();
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecycleViewOnScrollListener() {
            @Override
            public void onLoadMore(RecyclerView rv) {
            }
        });
        // First load. Its results arrive later in userOrderList and notifyUserBalanceRsp.
        loadOrders();


        return rootView;
    }

    /**
     * Reacts to the payment-center result. Code 9000 submits payOrder for selectedOrder with its
     * sid, asid, order id and coupon id, and the outcome comes back in payOrderResult. Any other
     * code shows the returned text, or a default failure message when the text is empty.
     */
    @CoreEvent(clientClass = PayCenterBroadcast.class)
    public void onPayResult(int result, String data, PayCenterResult payData) {
        if (result == 9000) {
            long couponId = 0;
            if (coupon != null){
                couponId = coupon.couponId;
            }
            CoreApiManager.getInstance().getApi(CenterOrderApi.class)
                    .payOrder(CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId(), selectedOrder.sid, selectedOrder.asid, selectedOrder.order_id, 1 , couponId);
        } else {
            CommonToast.show(TextUtils.isEmpty(data) ? "支付失败" : data);
        }
    }

    /**
     * 加载订单
     */
    private void loadOrders() {
        // A new random seed is drawn for every request.
        requestSeed = RandNum.nextLong();
        long uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();

        // Cleared first so repeated loads do not pile up duplicate statuses. Without arguments, or
        // when extra_is_need_im is false, the filter holds four statuses: submit, startService,
        // endService and waitConfirm. When the flag is true it holds only submit.
        statusFilter.clear();
        statusFilter.add(OrderStatus.submit.staus);
        if (getArguments() != null && getArguments().getBoolean("extra_is_need_im", false)) {
        } else{
            //服务中/服务结束/待确认的订单
            statusFilter.add(OrderStatus.startService.staus);
            statusFilter.add(OrderStatus.endService.staus);
            statusFilter.add(OrderStatus.waitConfirm.staus);
        }

        // Requests page pageIndex of pageSize orders that match statusFilter, and the entity comes
        // back through userOrderList.
        CoreApiManager.getInstance()
                .getApi(CenterOrderApi.class)
                .queryUserOrderList(uid, pageIndex, pageSize, 0, statusFilter);
        //拉取用户余额，用于做支付操作

        CoreApiManager.getInstance().getApi(SOrderApi.class).queryUserBalance();
    }

    /**
     * A showing flag on EvaluateApi, which other code also sees, ensures only one evaluation
     * dialog opens. The flag is set before the dialog is created. The dialog is shown on the
     * activity's fragment manager, not this fragment's child manager.
     */
    private void showEvaluateDialog(long ouid, long order_id, String category_name, int categoryId) {
        if (!CoreApiManager.getInstance().getApi(EvaluateApi.class).isEvaluateShowing()) {
            CoreApiManager.getInstance().getApi(EvaluateApi.class).setEvaluateShowing(true);
            evaluateDialog = CoreApiManager.getInstance().getApi(EvaluateApi.class).createEvaluateDialog(true, ouid, order_id, category_name,categoryId);
            evaluateDialog.onDestroyView();
            evaluateDialog.show(getActivity().getSupportFragmentManager(), "EvaluateOrderComponentTag");
        }
    }

    /**
     * Asks the user to confirm first. OK sends confirmService with the user id and the order id
     * parsed by safeParseLong, and the answer arrives in notifyASureServiceReq. Cancel does
     * nothing.
     */
    private void confirmServiceDone(final QueryOrderResp.QueryOrderItem selectedOrder) {
        getDialogManager().showOkCancelDialog("确认服务已完成？", true, new DialogManager.OkCancelDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                long uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
                CoreApiManager.getInstance().getApi(SOrderApi.class).confirmService(uid, StringUtil.safeParseLong(selectedOrder.order_id));
            }
        });
    }

    /**
     * Long.parseLong throws NumberFormatException when servicerUid or order_id is null or not
     * numeric.
     */
    private void evaluateSelectedOrder() {
        if (selectedOrder != null) {
            showEvaluateDialog(Long.parseLong(selectedOrder.servicerUid), Long.parseLong(selectedOrder.order_id), selectedOrder.category_name, selectedOrder.categoryId);
        }
    }

    /**
     * Removes selectedOrder from the given list and pushes the result into the adapter. Nothing
     * happens when no order is selected or the order is not in the list.
     */
    public void removeOrder(List<QueryOrderResp.QueryOrderItem> mItems, int status) {
        if (selectedOrder != null) {
            // indexOf matches with equals. The caller passes the adapter's own list, so the
            // removal already changes the adapter's data before setItems copies it.
            int index = mItems.indexOf(selectedOrder);
            if (index != -1) {
                mItems.remove(index);
                adapter.setItems(mItems);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Result 0 closes the evaluation dialog. Every result, success or not, dismisses this popup.
     */
    @CoreEvent(clientClass = InterAppraiseNotify.class, threadMode = ThreadMode.UI)
    public void appraiseNotify(int result, String order_id) {
        LogUtil.info("OrderListComponent", "appraiseNotify result=" + result + "   content" + order_id);
        if (result == 0) {
            if (evaluateDialog != null) {
                evaluateDialog.dismissAllowingStateLoss();
            }
        }
        dismissAllowingStateLoss();
    }

    /**
     * On result 0 the confirmed row is removed and the evaluation dialog opens for the same order.
     * Otherwise the server message is shown, or a default text when the message is empty.
     */
    @CoreEvent(clientClass = SInterOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyASureServiceReq(ASureServiceBean bean) {
        if (bean != null) {
            LogUtil.info("OrderListComponent", "onConfirmOrder result=" + bean.result + "   order_id" + bean.order_id + "    msg= " + bean.msg);
            if (bean.result == 0) {
                CommonToast.show("确认成功");
                // Both calls act on selectedOrder, so they rely on it still being the row the user
                // confirmed.
                removeOrder(adapter.getItems(), OrderStatus.confirm.staus);
                evaluateSelectedOrder();
            } else {
                if (!TextUtils.isEmpty(bean.msg)) {
                    CommonToast.show(bean.msg);
                } else {
                    CommonToast.show("确认失败");
                }
            }
        }
    }

    /**
     * Null until the first balance response. It is passed unchanged as the allMoney string of the
     * pay bundle.
     */
    String balance = null;

    @CoreEvent(clientClass = SInterOrderClient.class)
    public void notifyUserBalanceRsp(UserBalanceBean bean) {
        if (bean != null) {
            moneyText.setText(bean.balance);
            balance = bean.balance;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coupons are queried again every time the fragment resumes.
        CoreApiManager.getInstance().getApi(CouponApi.class).queryCoupons();

    }

    /**
     * Result 0 reports a statistics event, shows success, refreshes the balance, removes the paid
     * row, closes the pay-way screen and dismisses the popup. Result 101 offers a dialog leading
     * to recharge. Any other result shows the server message or a default failure text.
     */
    @CoreEvent(clientClass = ICenterOrderClient.class)
    public void payOrderResult(PayOrderEntity payOrderEntity) {
        if (payOrderEntity.result == 0) {

            long source = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
            String modelId = "0502";
            String pageId= "0005";
            HiidoStatisticCore.getInstance().reportEvent(source, modelId, pageId);


            CommonToast.show("支付成功");

            CoreApiManager.getInstance().getApi(SOrderApi.class).queryUserBalance();

            // Matches rows by order_id. The break right after removeItem is needed, because
            // carrying on with the for-each loop after changing the list would throw
            // ConcurrentModificationException.
            for (QueryOrderResp.QueryOrderItem item : adapter.getItems()) {
                if (item.order_id.equals(payOrderEntity.order_id)) {
                    adapter.removeItem(item);
                    break;
                }
            }
            // Tells observers of IChannelUIClient to close the pay-way selection that
            // openPayWaySelect opened.
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).closePayWay();

            dismissAllowingStateLoss();
        } else if (payOrderEntity.result == 101) {
            // The dialog shows the str_money_not_enough text. Its confirm button opens the
            // recharge page, and cancel does nothing.
            getDialogManager().showOkCancelDialog(getString(R.string.str_money_not_enough), "去充值",
                    "取消", true, new DialogManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toRecharge(getActivity());
                        }
                    });
        } else {
            if (!EmptyCheckUtil.isEmpty(payOrderEntity.msg)){
                CommonToast.show(payOrderEntity.msg);
            }else {
                CommonToast.show("支付失败");
            }
        }
    }

    /**
     * Reloads with the current pageIndex and statusFilter rules whenever the room client posts
     * this event.
     */
    @CoreEvent(clientClass = IRoomClient.class)
    public void refeshData() {
        loadOrders();
    }

    @CoreEvent(clientClass = IChannelUIClient.class)
    public void setCoupConValue(CouponBean couponBean) {
            // A null coupon leaves the earlier coupon in place.
            if (couponBean != null){
                coupon = couponBean;
            }
    }

    /**
     * Only result 0 changes the list. On page 0 the old rows are cleared, and each returned map is
     * turned into a row and appended.
     */
    @CoreEvent(clientClass = ICenterOrderClient.class)
    public void userOrderList(UserOrderListEntity userOrderListEntity) {
        if (userOrderListEntity != null) {
            if (userOrderListEntity.result == 0) {
                emptyView.setVisibility(View.GONE);
                refreshLayout.refreshComplete();
                if (userOrderListEntity.hasMore == 0) {
                    // 已全部拉取
                }
                if (pageIndex == 0) {
                    adapter.getItems().clear();
                }
                int waitPayCount = 0;
                // String fields are copied as they are. sid, asid, status and categoryId go
                // through StringUtil.safeParse* instead of the throwing parsers.
                for (Map<String, String> map : userOrderListEntity.orders) {
                    QueryOrderResp.QueryOrderItem item = new QueryOrderResp.QueryOrderItem();
                    item.order_id = map.get("order_id");
                    item.date = map.get("date");
                    item.servicerUid = map.get("servicerUid");
                    item.category_name = map.get("category_name");
                    item.sid = StringUtil.safeParseLong(map.get("sid"));
                    item.price = map.get("price");
                    item.amount = map.get("amount");
                    item.money = map.get("money");
                    item.status = StringUtil.safeParseInt(map.get("status"));
                    item.asid = StringUtil.safeParseLong(map.get("asid"));
                    item.channel_name = map.get("channel_name");
                    item.channel_logo = map.get("channel_logo");
                    item.nickname = map.get("nickname");
                    item.logo = map.get("logo");
                    item.orderType = map.get("orderType");
                    item.categoryId = StringUtil.safeParseInt(map.get("categoryId"));
                    adapter.getItems().add(item);

                    // Counts unpaid orders as they are added, for the batch-pay decision below.
                    if (item.status == OrderStatus.submit.staus) {
                        waitPayCount++;
                    }
                }

                // Batch pay shows only when there are two or more unpaid orders. For example,
                // statuses submit, submit and endService give a count of 2, so it shows, while a
                // single submit order hides it. INVISIBLE keeps the button's space in the layout.
                if (waitPayCount >= 2) {
                    batchPayText.setVisibility(View.VISIBLE);
                } else {
                    batchPayText.setVisibility(View.INVISIBLE);
                }
                // The empty view depends on the whole adapter, not only this page. An empty later
                // page shown after earlier rows still counts as non-empty.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            } else {
                // On failure the existing rows stay as they are. Only the refresh spinner stops
                // and the empty view is updated.
                refreshLayout.refreshComplete();
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }

    }


    /**
     * Holds the order rows. getItems returns the live list, which userOrderList and removeOrder
     * change directly before asking for a redraw.
     */
    private class ItemAdapter extends RecycleViewAdapterCompat<QueryOrderResp.QueryOrderItem> {

        List<QueryOrderResp.QueryOrderItem> items = new ArrayList<>();

        /**
         * Opens the pay_way_select component in this fragment's child fragment manager with the
         * given bundle, then reports a statistics event.
         */
        private void openPayWaySelect(Bundle arg) {
            CoreApiManager.getInstance().getApi(NavigationComponentApi.class).showComponent(getActivity(), getChildFragmentManager(), arg, "pay_way_select");
            HiidoStatisticCore.getInstance().reportEvent("0301", "0010");
        }


        public QueryOrderResp.QueryOrderItem getItem(int position) {
            return items.get(position);
        }

        public List<QueryOrderResp.QueryOrderItem> getItems() {
            return items;
        }

        /**
         * Removes by equals and redraws every row.
         */
        public void removeItem(QueryOrderResp.QueryOrderItem item) {
            items.remove(item);
            notifyDataSetChanged();
        }

        /**
         * Keeps the same list object and replaces its contents, so references obtained earlier
         * from getItems stay valid.
         */
        public void setItems(List<QueryOrderResp.QueryOrderItem> items) {
            // 先复制，传入的可能就是当前列表
            List<QueryOrderResp.QueryOrderItem> newItems = new ArrayList<>(items);
            this.items.clear();
            this.items.addAll(newItems);
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public View createViewForType(ViewGroup parent, int itemViewType) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.layout_room_order_item, parent, false);
        }

        @Override
        public void bindItemView(ViewHolder vh, int position) {
            CircleImageView iv_portrait = vh.getView(R.id.iv_portrait);
            TextView tv_name = vh.getView(R.id.tv_name);
            TextView tv_info = vh.getView(R.id.tv_info);
            PriceView mCategoryNum = (PriceView) vh.getView(R.id.mCategoryNum);
            PriceView mPriceView = (PriceView) vh.getView(R.id.mPriceView);
            TextView tv_pay = vh.getView(R.id.tv_pay);
            TextView tv_submit = vh.getView(R.id.tv_submit);

            // Rows are recycled, so name, info and both prices are reset first. Otherwise a row
            // whose item lacks a nickname or category would still show the previous order's
            // values.
            tv_name.setText("");
            tv_info.setText("");
            mCategoryNum.setPriceTextSize(12);
            mCategoryNum.setPriceTextColor(R.color.color_999999);
            mCategoryNum.setPrice(0xb, 0x14, "");

            mPriceView.setPriceTextSize(16);

            mPriceView.setPriceSpacing( DensityUtil.dip2px(getContext(), 2),  DensityUtil.dip2px(getContext(), 2));
            mPriceView.setPrice(0xb, 0x14, "");

            QueryOrderResp.QueryOrderItem item = getItem(position);
            if (item != null) {
                ImageLoader.loadImage(item.logo, iv_portrait, ImageOptions.getDefault(), R.drawable.default_portrait);
                if (!EmptyCheckUtil.isEmpty(item.nickname)) {
                    // Names longer than 10 characters are cut. A 12-character nickname shows as
                    // its first 10 characters plus "...".
                    if (item.nickname.length() > 10) {
                        tv_name.setText(item.nickname.substring(0, 10) + "...");
                    } else {
                        tv_name.setText(item.nickname);
                    }
                }
                if (item.category_name != null) {
                    tv_info.setText(item.category_name);
                    // The price is divided by 1000.0 and the amount is appended. For example,
                    // price "15000" with amount "2" shows "15.0 x2".
                    mCategoryNum.setPrice(0xb, 0x14, (StringUtil.safeParseDouble(item.price) / 1000.0) + " x" + item.amount);
                }
               // The money field uses the same scale, so "30000" shows "30.0". A null or malformed
               // value goes through safeParseDouble instead of throwing.
               mPriceView.setPrice(0xb, 0x14, StringUtil.safeParseDouble(item.money) / 1000.0 + "");
                // Unpaid orders get a pay button and every other status gets a submit button. The
                // bound item goes into the view tag so the listener reads the row's order when it
                // is clicked.
                if (item.status == OrderStatus.submit.staus) {
                    tv_pay.setVisibility(View.VISIBLE);
                    tv_submit.setVisibility(View.GONE);
                    tv_pay.setText("支付");
                    tv_pay.setTag(item);
                    tv_pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object tag = v.getTag();
                            if (tag != null && tag instanceof QueryOrderResp.QueryOrderItem) {
                                final QueryOrderResp.QueryOrderItem item = (QueryOrderResp.QueryOrderItem) tag;
                                selectedOrder = item;
                                if (item.status == OrderStatus.submit.staus) {
                                    // Unlike the display code, this uses Double.parseDouble, so a
                                    // non-numeric money value throws here. For example, "30000"
                                    // gives needPay 30.0, which is sent along with the balance
                                    // string, order id and category.
                                    double needPay = Double.parseDouble(item.money) / 1000;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("allMoney", balance);
                                    bundle.putDouble("needPay", needPay);
                                    bundle.putString("orderId", item.order_id);
                                    bundle.putInt("categoryId", item.categoryId);
                                    bundle.putInt("EXTRA_UFROM", 261);
                                    openPayWaySelect(bundle);
                                }
                            }
                        }
                    });
                } else {
                    tv_submit.setVisibility(View.VISIBLE);
                    tv_submit.setTag(item);
                    tv_pay.setVisibility(View.GONE);
                    tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object tag = v.getTag();
                            if (tag != null && tag instanceof QueryOrderResp.QueryOrderItem) {
                                final QueryOrderResp.QueryOrderItem item = (QueryOrderResp.QueryOrderItem) tag;
                                selectedOrder = item;
                                // Only startService, endService or waitConfirm lead to the confirm
                                // dialog. For any other status the tap just records selectedOrder.
                                if(item.status == OrderStatus.startService.staus || item.status == OrderStatus.endService.staus || item.status == OrderStatus.waitConfirm.staus) {
                                    confirmServiceDone(item);
                                }
                            }
                        }
                    });
                }


            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Casts to the compat ViewHolder so bindItemView can use its getView lookups.
            bindItemView((RecycleViewAdapterCompat.ViewHolder)holder, position);
        }
    }


}

/*
 * Stand-in for the host app's services the room uses: orders and balance, pay-way selection, coupons, order
 * evaluation and the 1v1 IM. Pages only record that they were opened; orders and balances come from
 * the back-end (EntServer). Payment and recharge answer unpaid: the pay-way page reports "not paid"
 * unless a test sets payWayResult, and recharge adds nothing.
 */
package com.yymobile.host;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.yy.common.notification.NotificationCenter;
import com.yy.core.beardb.bean.Im1v1MsgInfo;
import com.yy.core.centerorder.ICenterOrderClient;
import com.yy.core.centerorder.PayOrderEntity;
import com.yy.core.centerorder.UserOrderListEntity;
import com.yy.core.ent.peiwan.function.OrderStatus;
import com.yy.core.im.core.IIm1v1Core;
import com.yy.core.im.core.IImTipsCore;
import com.yy.core.pay.PayCenterBroadcast;
import com.yy.core.pay.PayCenterResult;
import com.yy.core.speedorder.SInterOrderClient;
import com.yy.core.speedorder.bean.ASureServiceBean;
import com.yy.core.speedorder.bean.UserBalanceBean;
import com.yy.mobile.server.EntServer;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.CenterOrderApi;
import com.yy.mobile.ylink.bridge.coreapi.CouponApi;
import com.yy.mobile.ylink.bridge.coreapi.EvaluateApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationComponentApi;
import com.yy.mobile.ylink.bridge.coreapi.SOrderApi;
import com.yymobile.core.CoreFactory;

import java.util.ArrayList;
import java.util.List;

public final class HostPages {
    public static final Orders ORDERS = new Orders();
    public static final Im IM = new Im();

    private HostPages() {
    }

    static void install() {
        ORDERS.payWayResult = 6001;
        CoreApiManager.getInstance().addApi(SOrderApi.class, ORDERS);
        CoreApiManager.getInstance().addApi(CenterOrderApi.class, ORDERS.center);
        CoreApiManager.getInstance().addApi(NavigationComponentApi.class, ORDERS.payWay);
        CoreApiManager.getInstance().addApi(CouponApi.class, ORDERS.coupons);
        CoreApiManager.getInstance().addApi(EvaluateApi.class, ORDERS.evaluate);
        CoreFactory.registerCore(IIm1v1Core.class, IM);
        CoreFactory.registerCore(IImTipsCore.class, IM);
    }

    static void open(String page) {
        HostStandIns.NAVIGATION.opened.add(page);
    }

    /** Orders and balance of the logged-in user, kept by the back-end. */
    public static class Orders extends SOrderApi {
        /** What the pay-way page reports: 9000 paid, anything else not paid. */
        public int payWayResult = 6001;
        final CenterOrderApi center = new CenterOrderApi() {
            @Override
            public void queryUserOrderList(long uid, int pageIndex, int pageSize, int flag, List<Integer> statusFilter) {
                UserOrderListEntity entity = new UserOrderListEntity();
                EntServer server = EntServer.connected();
                entity.result = server == null ? 1 : 0;
                entity.orders = server == null ? new ArrayList<>() : server.orders(uid, pageIndex, pageSize, statusFilter);
                NotificationCenter.INSTANCE.getObserver(ICenterOrderClient.class).userOrderList(entity);
            }

            @Override
            public void payOrder(long uid, long sid, long asid, String orderId, int payType, long couponId) {
                PayOrderEntity entity = new PayOrderEntity();
                EntServer server = EntServer.connected();
                entity.order_id = orderId;
                entity.result = server == null ? 1 : server.payOrder(uid, orderId, OrderStatus.submit.staus, OrderStatus.startService.staus);
                entity.msg = entity.result == 0 ? "" : entity.result == 101 ? "余额不足" : "订单不存在";
                NotificationCenter.INSTANCE.getObserver(ICenterOrderClient.class).payOrderResult(entity);
            }
        };
        final NavigationComponentApi payWay = new NavigationComponentApi() {
            @Override
            public void showComponent(FragmentActivity activity, FragmentManager fragmentManager, Bundle args, String name) {
                open(name + ":" + args.getString("orderId"));
                if ("pay_way_select".equals(name)) {
                    PayCenterResult result = new PayCenterResult();
                    result.orderId = args.getString("orderId");
                    NotificationCenter.INSTANCE.getObserver(PayCenterBroadcast.class)
                            .onPayResult(payWayResult, payWayResult == 9000 ? "" : "支付未完成", result);
                }
            }
        };
        final CouponApi coupons = new CouponApi() {
            @Override
            public void queryCoupons() {
            }
        };
        final EvaluateApi evaluate = new EvaluateApi() {
            private boolean showing;

            @Override
            public boolean isEvaluateShowing() {
                return showing;
            }

            @Override
            public void setEvaluateShowing(boolean showing) {
                this.showing = showing;
            }

            @Override
            public DialogFragment createEvaluateDialog(boolean b, long ouid, long orderId, String categoryName, int categoryId) {
                open("evaluate:" + orderId);
                return new DialogFragment();
            }
        };

        @Override
        public void queryUserBalance() {
            EntServer server = EntServer.connected();
            UserBalanceBean bean = new UserBalanceBean();
            bean.balance = String.valueOf((server == null ? 0 : server.balance(HostStandIns.AUTH.getUserId())) / 1000.0);
            NotificationCenter.INSTANCE.getObserver(SInterOrderClient.class).notifyUserBalanceRsp(bean);
        }

        @Override
        public void confirmService(long uid, long orderId) {
            EntServer server = EntServer.connected();
            ASureServiceBean bean = new ASureServiceBean();
            bean.order_id = String.valueOf(orderId);
            bean.result = server == null ? 1 : server.confirmService(uid, orderId, OrderStatus.confirm.staus);
            bean.msg = bean.result == 0 ? "" : "确认失败";
            NotificationCenter.INSTANCE.getObserver(SInterOrderClient.class).notifyASureServiceReq(bean);
        }
    }

    /** The 1v1 IM: the messages inserted into each chat. */
    public static class Im implements IIm1v1Core, IImTipsCore {
        public final List<Im1v1MsgInfo> messages = new ArrayList<>();

        @Override
        public void insertMessage(long uid, Im1v1MsgInfo msgInfo) {
            msgInfo.uid = uid;
            messages.add(msgInfo);
        }

        @Override
        public Im1v1MsgInfo buildCareTipMessage(long uid, String nick, boolean received) {
            Im1v1MsgInfo info = new Im1v1MsgInfo();
            info.content = nick + " 关注了你";
            info.time = System.currentTimeMillis();
            return info;
        }
    }
}

/*
 * Tests the bottom bar's order list popup in a room that ME owns. Two orders with ME as boss and
 * OTHER as servicer are put on the back-end: one submitted and unpaid, one in service. The popup
 * fragment is then shown under a tag. Paying, recharging and evaluating open host pages, whose
 * names are recorded in HostStandIns.NAVIGATION.opened, and the order objects are read back
 * because the back-end changes their status in place. A third test swaps the order-centre API for
 * one that fails, to check that pull-to-refresh stops.
 */
package com.yy.peiwan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yy.common.notification.NotificationCenter;
import com.yy.core.centerorder.ICenterOrderClient;
import com.yy.core.centerorder.UserOrderListEntity;
import com.yy.core.ent.peiwan.function.OrderStatus;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.server.EntServer;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.CenterOrderApi;
import com.yy.peiwan.channel.order.OrderListComponent;
import com.yy.peiwan.util.ViewUtils;
import com.yymobile.host.HostPages;
import com.yymobile.host.HostStandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** Job 3: the order list of the bottom bar, with pay and recharge going to the host. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends RoomTestBase {
    static final long SID = 740;
    ChannelActivity activity;
    /**
     * Kept so that tests can assert the status the back-end writes into these same objects.
     */
    EntServer.Order unpaid;
    EntServer.Order inService;

    @Before
    public void orders() {
        // OTHER's nick is registered so the servicer can be named in the rows.
        RoomUserEntity other = new RoomUserEntity();
        other.nick = "other";
        server.users.put(OTHER, other);
        unpaid = order(101, OrderStatus.submit.staus);
        inService = order(102, OrderStatus.startService.staus);
        // The orders are added before the room is joined and opened, so the first load already
        // sees them.
        joinOwnRoom(SID);
        activity = openRoom(SID, 0);
    }

    private EntServer.Order order(long id, int status) {
        EntServer.Order o = new EntServer.Order();
        // The order id also appears in host page names such as "pay_way_select:101" and
        // "evaluate:102".
        o.orderId = id;
        o.bossUid = ME;
        o.servicerUid = OTHER;
        o.sid = SID;
        o.category = "王者";
        // The payment charges price × amount = 15000 × 2 = 30000, as the balance test shows going
        // from 50000 to 20000.
        o.price = 15000;
        o.amount = 2;
        o.status = status;
        server.orders.add(o);
        return o;
    }

    private OrderListComponent openOrders() {
        Bundle args = new Bundle();
        args.putBoolean("extra_is_need_im", false);
        // The tag "order_list" is how tests find the popup again; it is gone once a paid order
        // closes it.
        ViewUtils.showFragmentWithArgs(activity, activity.getSupportFragmentManager(), args, OrderListComponent.class, "order_list");
        idle();
        OrderListComponent popup = (OrderListComponent) activity.getSupportFragmentManager().findFragmentByTag("order_list");
        layout(popup.getView());
        return popup;
    }

    /**
     * The list is laid out on every call because clicks can change the adapter's rows between
     * lookups.
     */
    private View row(OrderListComponent popup, int position, int id) {
        RecyclerView list = popup.getView().findViewById(R.id.recycleView);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void payGoesToTheHostAndStaysUnpaidThenRechargeAndConfirm() {
        OrderListComponent popup = openOrders();
        // No balance is set for ME, so the wallet shows zero.
        assertEquals("0.0", ((TextView) popup.getView().findViewById(R.id.tv_money)).getText().toString());
        assertEquals(2, ((RecyclerView) popup.getView().findViewById(R.id.recycleView)).getAdapter().getItemCount());

        // newest first: the in-service order, then the unpaid one
        row(popup, 1, R.id.tv_pay).performClick();
        idle();
        // With the pay page's default result the order stays submitted, and a toast reports that
        // the payment did not complete.
        assertTrue(HostStandIns.NAVIGATION.opened.contains("pay_way_select:101"));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderStatus.submit.staus, unpaid.status);

        popup.getView().findViewById(R.id.tv_recharge).performClick();
        assertTrue(HostStandIns.NAVIGATION.opened.contains("recharge"));

        // Confirming the in-service order needs an OK on a dialog. Afterwards the order's status
        // is confirm, the evaluate page opens, and the row leaves the list (2 down to 1).
        row(popup, 0, R.id.tv_submit).performClick();
        idle();
        clickOk();
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderStatus.confirm.staus, inService.status);
        assertTrue(HostStandIns.NAVIGATION.opened.contains("evaluate:102"));
        assertEquals(1, ((RecyclerView) popup.getView().findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    @Test
    public void aPaymentWithTooLittleBalanceOffersRechargeAndAPaidOneLeavesTheList() {
        // With this pay result and no balance, paying brings an alert that offers a recharge
        // instead of paying.
        HostPages.ORDERS.payWayResult = 9000;
        OrderListComponent popup = openOrders();
        row(popup, 1, R.id.tv_pay).performClick();
        idle();
        assertEquals(activity.getString(R.string.str_money_not_enough), message(latestAlert()));
        clickOk();
        assertTrue(HostStandIns.NAVIGATION.opened.contains("recharge"));
        assertEquals(OrderStatus.submit.staus, unpaid.status);

        // A balance of 50000 covers the 30000 charge. The order moves to startService, 20000
        // remains, and the popup is removed.
        server.balances.put(ME, 50000L);
        row(popup, 1, R.id.tv_pay).performClick();
        idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderStatus.startService.staus, unpaid.status);
        assertEquals(20000L, (long) server.balances.get(ME));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("order_list"));
    }

    @Test
    public void aPullToRefreshThatTheOrderCentreFailsStopsSpinning() {
        OrderListComponent popup = openOrders();
        // This API answers any order list query at once with result 1 through the observer, which
        // the popup takes as a failure. payOrder does nothing.
        CoreApiManager.getInstance().addApi(CenterOrderApi.class, new CenterOrderApi() {
            @Override
            public void queryUserOrderList(long uid, int pageIndex, int pageSize, int flag, List<Integer> statusFilter) {
                UserOrderListEntity failed = new UserOrderListEntity();
                failed.result = 1;
                NotificationCenter.INSTANCE.getObserver(ICenterOrderClient.class).userOrderList(failed);
            }

            @Override
            public void payOrder(long uid, long sid, long asid, String orderId, int payType, long couponId) {
            }
        });
        PtrFrameLayout refresh = popup.getView().findViewById(R.id.ptr_frame_layout);
        // no header slide (the looper's clock stands still while a slide reposts itself)
        refresh.setDurationToCloseHeader(0);
        // The refresh starts at once, and idling 2 s lets the failed answer arrive.
        refresh.autoRefresh(true, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(refresh.isRefreshing());
        // The failed refresh keeps the two rows that were already shown.
        assertEquals(2, ((RecyclerView) popup.getView().findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }
}

/*
 * Observer callbacks for an order broadcast, a user's order list and the answer to a payment.
 */
package com.yy.core.centerorder;

public interface ICenterOrderClient {
    void onOrderChannelBC(OrderChannelBCEntity entity);

    void userOrderList(UserOrderListEntity entity);

    void payOrderResult(PayOrderEntity entity);
}

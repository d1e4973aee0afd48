/* Stand-in for the host bridge's order centre API: the user's orders and paying one (answered through ICenterOrderClient). */
package com.yy.mobile.ylink.bridge.coreapi;

import java.util.List;

public abstract class CenterOrderApi extends BaseApi {
    public abstract void queryUserOrderList(long uid, int pageIndex, int pageSize, int flag, List<Integer> statusFilter);

    public abstract void payOrder(long uid, long sid, long asid, String orderId, int payType, long couponId);
}

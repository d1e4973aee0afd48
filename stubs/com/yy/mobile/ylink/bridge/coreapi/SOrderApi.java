/* Stand-in for the host bridge's order service API: balance and service confirmation (answered through SInterOrderClient). */
package com.yy.mobile.ylink.bridge.coreapi;

public abstract class SOrderApi extends BaseApi {
    public abstract void queryUserBalance();

    public abstract void confirmService(long uid, long orderId);
}

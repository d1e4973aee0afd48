/* Stand-in for the host bridge's coupon API. */
package com.yy.mobile.ylink.bridge.coreapi;

public abstract class CouponApi extends BaseApi {
    public abstract void queryCoupons();
}

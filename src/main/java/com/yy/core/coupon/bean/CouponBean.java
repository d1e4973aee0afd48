package com.yy.core.coupon.bean;

/** A coupon the user chose to pay an order with. */
public class CouponBean {
    /**
     * Only the id is carried; it stays 0 when unset.
     */
    public long couponId;
}

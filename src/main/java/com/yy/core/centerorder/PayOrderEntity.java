package com.yy.core.centerorder;

/** Answer to paying an order: result 0 = paid, 101 = balance too low. */
public class PayOrderEntity {
    public int result;
    public String order_id;
    /**
     * order_id names the order this answer belongs to; msg is its text.
     */
    public String msg;
}

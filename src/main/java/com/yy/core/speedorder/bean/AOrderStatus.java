package com.yy.core.speedorder.bean;

/** One order's new status (101 waiting to be paid) and its order type (104 a room order). */
public class AOrderStatus {
    /**
     * Check type as well, because status 101 alone doesn't say it is a room order.
     */
    public int status;
    public int type;
}

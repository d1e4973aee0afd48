package com.yy.core.speedorder.bean;

import java.util.List;

/** The host's order-status push: a result and the orders whose status changed. */
public class AOrderStatuChangeBean {
    public int result;
    /**
     * One push can carry several orders.
     */
    public List<AOrderStatus> content;
}

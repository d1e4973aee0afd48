package com.yy.core.speedorder.bean;

/** Answer to "confirm the service is done": result 0 = confirmed. */
public class ASureServiceBean {
    public int result;
    /**
     * The order id as text, not a number.
     */
    public String order_id;
    public String msg;
}

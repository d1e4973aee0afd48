package com.yy.core.pay;

/** What the host's pay centre returns with a payment result. */
public class PayCenterResult {
    /**
     * orderId links the payment result to the order that was paid.
     */
    public String orderId;
}

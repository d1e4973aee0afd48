package com.yy.core.pay;

/** Events of the host's pay centre: result 9000 = paid, any other = not paid (data is the reason). */
public interface PayCenterBroadcast {
    /**
     * Compare result with 9000 first; on any other value, data holds the reason.
     */
    void onPayResult(int result, String data, PayCenterResult payData);
}

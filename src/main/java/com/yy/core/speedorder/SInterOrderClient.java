package com.yy.core.speedorder;

import com.yy.core.speedorder.bean.AOrderStatuChangeBean;
import com.yy.core.speedorder.bean.ASureServiceBean;
import com.yy.core.speedorder.bean.UserBalanceBean;

/** Events of the host's order service: balance replies, service confirmations and order status changes. */
public interface SInterOrderClient {
    /**
     * The balance arrives as text in yuan, so parse it before comparing.
     */
    void notifyUserBalanceRsp(UserBalanceBean bean);

    void notifyASureServiceReq(ASureServiceBean bean);

    /**
     * One push can list several orders in bean.content.
     */
    void notifyASpeedOrderStatus(AOrderStatuChangeBean bean);
}

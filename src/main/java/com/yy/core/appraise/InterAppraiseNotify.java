package com.yy.core.appraise;

/** Events of the host's order evaluation (appraise) page. */
public interface InterAppraiseNotify {
    /**
     * Called with the evaluation result for the order orderId.
     */
    void appraiseNotify(int result, String orderId);
}

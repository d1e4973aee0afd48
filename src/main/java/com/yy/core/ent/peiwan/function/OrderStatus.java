package com.yy.core.ent.peiwan.function;

/** Status of an order (its "status" field): submitted and unpaid, in service, service ended, waiting for the boss to confirm, confirmed. */
public enum OrderStatus {
    /**
     * The codes run 1 to 5, while the ordinals run 0 to 4; compare against staus, never against
     * ordinal().
     */
    submit(1), startService(2), endService(3), waitConfirm(4), confirm(5);

    public int staus;

    OrderStatus(int staus) {
        this.staus = staus;
    }
}

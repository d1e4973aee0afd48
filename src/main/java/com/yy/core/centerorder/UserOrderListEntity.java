package com.yy.core.centerorder;

import java.util.List;
import java.util.Map;

/** A page of the user's orders; each order is a map of its fields (order_id, status, money, ...). */
public class UserOrderListEntity {
    public int result;
    /**
     * Every order value is a string, money included; parse it before doing arithmetic.
     */
    public int hasMore;
    public List<Map<String, String>> orders;
}

package com.yy.core.centerorder;

import java.util.List;

/** Order broadcast to the channel. */
public class OrderChannelBCEntity {
    public int result;
    /**
     * content is a list, so one broadcast can carry more than one order.
     */
    public List<OrderChannelBCContent> content;
}

package com.yy.core.centerorder;

public interface ICenterOrderClient {
    void onOrderChannelBC(OrderChannelBCEntity entity);
}

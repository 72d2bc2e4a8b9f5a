// Stand-in for Huawei's com.huawei.hms.iap.entity.OrderStatusCode (the HMS SDK cannot be had here): the
// outcomes of the payment screen (values chosen by this stand-in).
package com.huawei.hms.iap.entity;

public final class OrderStatusCode {
    public static final int ORDER_STATE_SUCCESS = 0;
    public static final int ORDER_STATE_CANCEL = 1;
    public static final int ORDER_STATE_FAILED = 2;

    private OrderStatusCode() {
    }
}

// Stand-in for Huawei's com.huawei.hms.iap.entity.PurchaseIntentResult (the HMS SDK cannot be had
// here): the answer to a purchase request, whose status holds the payment screen to start. The IAP
// stand-in fails every purchase request, so nothing creates one.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}

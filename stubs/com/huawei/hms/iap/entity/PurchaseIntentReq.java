// Stand-in for Huawei's com.huawei.hms.iap.entity.PurchaseIntentReq (the HMS SDK cannot be had here):
// a request to buy one product of one price type.
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String productId;
    private int priceType;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}

// Stand-in for Huawei's com.huawei.hms.iap.entity.OwnedPurchasesReq (the HMS SDK cannot be had here): a
// query of the owned purchases of one price type (1 non-consumable, 2 subscription).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}

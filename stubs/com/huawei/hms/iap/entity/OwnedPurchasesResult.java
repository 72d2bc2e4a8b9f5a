// Stand-in for Huawei's com.huawei.hms.iap.entity.OwnedPurchasesResult (the HMS SDK cannot be had here):
// the owned purchases found, each as its purchase data JSON.
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }
}

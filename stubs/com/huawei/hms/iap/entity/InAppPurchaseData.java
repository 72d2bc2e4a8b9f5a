// Stand-in for Huawei's com.huawei.hms.iap.entity.InAppPurchaseData (the HMS SDK cannot be had here):
// one purchase, read from its JSON. Keys read by this stand-in: "productId", "productName", "kind"
// (1 non-consumable, 2 subscription), "purchaseState" (0 purchased), "subIsValid", "trialFlag",
// "expirationDate" (ms). A missing kind or purchase state reads as -1 (none of those).
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String inAppPurchaseDataJson) throws JSONException {
        if (inAppPurchaseDataJson == null) throw new JSONException("No purchase data");
        this.json = new JSONObject(inAppPurchaseDataJson);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getProductName() {
        return json.optString("productName");
    }

    public int getKind() {
        return json.optInt("kind", -1);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    public boolean isSubValid() {
        return json.optBoolean("subIsValid", false);
    }

    public int getTrialFlag() {
        return json.optInt("trialFlag", 0);
    }

    public long getExpirationDate() {
        return json.optLong("expirationDate", 0L);
    }
}

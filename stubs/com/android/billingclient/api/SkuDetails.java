// Stand-in for Play Billing's com.android.billingclient.api.SkuDetails (the library cannot be had
// here): one store product, read from the store's JSON description (keys "productId", "title",
// "price", "price_amount_micros", "price_currency_code"). The RevenueCat stand-in offers no
// products, so nothing creates one in this build.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // Accepts JSON without productId or type, unlike Play Billing, which throws
        // IllegalArgumentException when either is empty.
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}

// Stand-in for Huawei's in-app purchases entry point com.huawei.hms.iap.Iap (the HMS SDK cannot be had
// here). It answers UNPAID: see IapClient. Its *ForTest methods are hooks that only tests call
// (nothing in the app calls them): a test may report an owned purchase, or set the price a product
// is listed with, and reset both afterwards.
package com.huawei.hms.iap;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Iap {
    /** Purchase data (JSON, as InAppPurchaseData reads it) that tests reported as owned. */
    static final List<String> ownedPurchasesForTest = new ArrayList<>();
    /** Prices that tests set, by product id: {micros, currency}. */
    static final Map<String, Object[]> pricesForTest = new HashMap<>();

    private Iap() {
    }

    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }

    /** Test hook: owned-purchase queries of the purchase's kind will list this purchase data. */
    public static void reportOwnedPurchaseForTest(String inAppPurchaseDataJson) {
        ownedPurchasesForTest.add(inAppPurchaseDataJson);
    }

    /** Test hook: product queries list this product with this price. */
    public static void setProductPriceForTest(String productId, long microsPrice, String currency) {
        pricesForTest.put(productId, new Object[]{microsPrice, currency});
    }

    /** Test hook: back to nothing owned and the placeholder price. */
    public static void resetForTest() {
        ownedPurchasesForTest.clear();
        pricesForTest.clear();
    }
}

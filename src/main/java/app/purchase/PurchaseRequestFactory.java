package app.purchase;

import com.huawei.hms.iap.entity.OwnedPurchasesReq;

public final class PurchaseRequestFactory {
    /**
     * Builds a new request on every call and passes priceType through without range checks.
     */
    public static OwnedPurchasesReq createOwnedPurchasesReq(int priceType) {
        // Create a request for obtaining information about owned purchases.
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();

        // Sets the price type of the purchases to query.
        ownedPurchasesReq .setPriceType(priceType);

        return ownedPurchasesReq;
    }
}

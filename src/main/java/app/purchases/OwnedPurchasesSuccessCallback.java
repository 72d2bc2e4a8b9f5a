/*
 * purchaseList is the same list the earlier step filled, so it is changed in place, and that one
 * object reaches both the cache and the callback.
 */
package app.purchases;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import java.util.List;

import app.billing.PurchaseCacheManager;
import kotlin.jvm.functions.Function2;

/**
 * Last step of the owned-purchases query started by OwnedPurchasesCallback: adds the second batch
 * to the shared list, writes the list to the purchase cache, then calls onQueryPurchases once
 * with the list (null when empty) and no error.
 */
public final class OwnedPurchasesSuccessCallback implements OnSuccessListener {
    public final List purchaseList;
    public final PurchaseCacheManager cacheManager;
    public final Function2 onQueryPurchases;

    public OwnedPurchasesSuccessCallback(List purchaseList, PurchaseCacheManager cacheManager, Function2 onQueryPurchases) {
        this.purchaseList = purchaseList;
        this.cacheManager = cacheManager;
        this.onQueryPurchases = onQueryPurchases;
    }

    @Override
    public final void onSuccess(Object result) {
        OwnedPurchasesResult ownedPurchasesResult = (OwnedPurchasesResult) result;
        // A null result or a null data list adds nothing, yet the cache is still written and the
        // callback still called.
        if (ownedPurchasesResult != null && ownedPurchasesResult.getInAppPurchaseDataList() != null) {
            purchaseList.addAll(ownedPurchasesResult.getInAppPurchaseDataList());
        }
        cacheManager.log(purchaseList);
        // An empty list is passed as null, so the receiver never gets an empty list and always
        // gets a null error.
        onQueryPurchases.invoke(purchaseList.isEmpty() ? null : purchaseList, null);
    }
}

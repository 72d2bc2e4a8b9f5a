/*
 * Handles success of an owned-purchases query by appending its purchase data strings to a shared
 * list, then starts a second owned-purchases query with the stored request. The same list, cache
 * manager and callback go to OwnedPurchasesSuccessCallback for that second query's success, and
 * its failure goes to PurchaseFailureListener, so entries from both queries end up in one list.
 */
package app.billing;

import android.app.Activity;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import java.util.Collection;
import java.util.List;

import app.purchases.OwnedPurchasesSuccessCallback;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class OwnedPurchasesCallback implements OnSuccessListener {
    /**
     * Shared with the next stage by reference: strings added here are still in the list when
     * OwnedPurchasesSuccessCallback runs.
     */
    public final List purchaseList;
    public final Activity activity;
    public final OwnedPurchasesReq ownedNonConsumablePurchasesReq;
    public final PurchaseCacheManager cacheManager;
    public final Function2 onQueryPurchases;

    @Override
    public final void onSuccess(final Object result) {
        final List purchaseList = this.purchaseList;
        final Activity activity = this.activity;
        final OwnedPurchasesReq ownedNonConsumablePurchasesReq = this.ownedNonConsumablePurchasesReq;
        final PurchaseCacheManager cacheManager = this.cacheManager;
        final Function2 onQueryPurchases = this.onQueryPurchases;
        final OwnedPurchasesResult subsResult = (OwnedPurchasesResult) result;
        // If any constructor argument was null, these checks throw before the second query is
        // issued.
        Intrinsics.checkNotNullParameter(purchaseList, "$allInAppPurchaseDataList");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(ownedNonConsumablePurchasesReq, "$ownedNonConsumablePurchasesReq");
        Intrinsics.checkNotNullParameter(cacheManager, "$cacheManager");
        Intrinsics.checkNotNullParameter(onQueryPurchases, "$onQueryPurchases");
        // A null result only skips the append; the second query at the bottom still runs.
        if (subsResult != null) {
            final Collection inAppPurchaseDataList = subsResult.getInAppPurchaseDataList();
            // nothingToAdd is true when the list is null or empty.
            boolean nothingToAdd;
            if (inAppPurchaseDataList != null && !inAppPurchaseDataList.isEmpty()) {
                nothingToAdd = false;
            }
            else {
                nothingToAdd = true;
            }
            if (!nothingToAdd) {
                final List<String> subsPurchaseDataList = subsResult.getInAppPurchaseDataList();
                Intrinsics.checkNotNullExpressionValue(subsPurchaseDataList, "subsResult.inAppPurchaseDataList");
                // Example: a result with two purchase strings grows an empty list to size 2 before
                // the second query adds its own.
                purchaseList.addAll(subsPurchaseDataList);
            }
        }
        // Runs whether or not the first result held any data.
        final Task task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedNonConsumablePurchasesReq);
        task.addOnSuccessListener(new OwnedPurchasesSuccessCallback(purchaseList, cacheManager, onQueryPurchases));
        // This chain passes 5 to PurchaseFailureListener, where PurchaseQueryCallback passes 3 or
        // 4.
        task.addOnFailureListener(new PurchaseFailureListener(onQueryPurchases, 5));
    }

    public OwnedPurchasesCallback(final List purchaseList, final Activity activity, final OwnedPurchasesReq ownedNonConsumablePurchasesReq, final PurchaseCacheManager cacheManager, final Function2 onQueryPurchases) {
        this.purchaseList = purchaseList;
        this.activity = activity;
        this.ownedNonConsumablePurchasesReq = ownedNonConsumablePurchasesReq;
        this.cacheManager = cacheManager;
        this.onQueryPurchases = onQueryPurchases;
    }
}

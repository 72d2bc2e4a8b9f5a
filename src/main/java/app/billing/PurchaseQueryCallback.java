/*
 * Middle stage of two purchase-query chains: it takes the first query's result, appends it to a
 * shared list, and starts a second query whose result reaches onQueryPurchases through
 * PurchaseResultCallback. The constructor overload fixes the mode: with an OwnedPurchasesReq it
 * collects purchase data strings and queries owned purchases again; with a ProductInfoReq it
 * collects ProductInfo entries and queries product info again. Failures of the second query go to
 * PurchaseFailureListener with a code per mode.
 */
package app.billing;

import android.app.Activity;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseQueryCallback implements OnSuccessListener {
    // 0: owned purchases result, then query the non-consumables; 1: product info result, then query the non-consumables
    public final int type;
    public final List purchaseList;
    public final Activity activity;
    /**
     * Holds an OwnedPurchasesReq when type is 0 and a ProductInfoReq otherwise; each branch casts
     * it back to the class its constructor took.
     */
    public final Object reqNonConsumable;
    public final Function2 onQueryPurchases;

    @Override
    public final void onSuccess(final Object result) {
        // Only 0 is matched; every other value, including the 1 set by the ProductInfoReq
        // constructor, takes the default branch.
        switch (this.type) {
            case 0: {
                final List purchaseList = this.purchaseList;
                final Activity activity = this.activity;
                final OwnedPurchasesReq ownedNonConsumablePurchasesReq = (OwnedPurchasesReq) this.reqNonConsumable;
                final Function2 onQueryPurchases = this.onQueryPurchases;
                final OwnedPurchasesResult ownedPurchasesResult = (OwnedPurchasesResult) result;
                Intrinsics.checkNotNullParameter(purchaseList, "$purchaseList");
                Intrinsics.checkNotNullParameter(activity, "$activity");
                Intrinsics.checkNotNullParameter(ownedNonConsumablePurchasesReq, "$ownedNonConsumablePurchasesReq");
                Intrinsics.checkNotNullParameter(onQueryPurchases, "$onQueryPurchases");
                final Collection collection;
                // A null result is tolerated here: nothing is appended, but the next query still
                // starts.
                if (ownedPurchasesResult == null) {
                    collection = null;
                }
                else {
                    collection = ownedPurchasesResult.getInAppPurchaseDataList();
                }
                if (collection != null && !collection.isEmpty()) {
                    // Cannot throw: a non-null collection implies the result was non-null.
                    Intrinsics.checkNotNull(ownedPurchasesResult);
                    final List<String> inAppPurchaseDataList = ownedPurchasesResult.getInAppPurchaseDataList();
                    Intrinsics.checkNotNullExpressionValue(inAppPurchaseDataList, "!!.inAppPurchaseDataList");
                    purchaseList.addAll(inAppPurchaseDataList);
                }
                // The non-consumable query starts only after this one succeeded. Its results reach
                // onQueryPurchases through PurchaseResultCallback type 1, and its failures through
                // PurchaseFailureListener with 4.
                final Task task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedNonConsumablePurchasesReq);
                task.addOnSuccessListener(new PurchaseResultCallback(purchaseList, onQueryPurchases, 1));
                task.addOnFailureListener(new PurchaseFailureListener(onQueryPurchases, 4));
                return;
            }
            default: {
                final List purchaseList = this.purchaseList;
                final Activity activity = this.activity;
                final ProductInfoReq reqNonConsumable = (ProductInfoReq) this.reqNonConsumable;
                final Function2 onQueryPurchases = this.onQueryPurchases;
                final ProductInfoResult productInfoResult = (ProductInfoResult) result;
                Intrinsics.checkNotNullParameter(purchaseList, "$allProductInfo");
                Intrinsics.checkNotNullParameter(activity, "$activity");
                Intrinsics.checkNotNullParameter(reqNonConsumable, "$reqNonConsumable");
                Intrinsics.checkNotNullParameter(onQueryPurchases, "$productInfoFunction");
                // Unlike the owned-purchases branch, a null product info result throws here, so no
                // second query starts and onQueryPurchases is never called.
                Intrinsics.checkNotNullParameter(productInfoResult, "resultSubscriptions");
                final List<ProductInfo> productInfoList = productInfoResult.getProductInfoList();
                Intrinsics.checkNotNullExpressionValue(productInfoList, "resultSubscriptions.productInfoList");
                // The list must be non-null per the check above; an empty list adds nothing and
                // the chain still continues.
                purchaseList.addAll(productInfoList);
                // Second product-info query: its success appends its ProductInfo entries and
                // invokes onQueryPurchases through PurchaseResultCallback type 0; failures use
                // code 3.
                final Task task = Iap.getIapClient(activity).obtainProductInfo(reqNonConsumable);
                task.addOnSuccessListener(new PurchaseResultCallback(purchaseList, onQueryPurchases, 0));
                task.addOnFailureListener(new PurchaseFailureListener(onQueryPurchases, 3));
                return;
            }
        }
    }

    /**
     * Type 0 mode; the list is stored by reference and filled in place by both stages.
     */
    public PurchaseQueryCallback(final List purchaseList, final Activity activity, final OwnedPurchasesReq reqNonConsumable, final Function2 onQueryPurchases) {
        this.type = 0;
        this.purchaseList = purchaseList;
        this.activity = activity;
        this.reqNonConsumable = reqNonConsumable;
        this.onQueryPurchases = onQueryPurchases;
    }

    /**
     * Type 1 mode, served by the default branch of onSuccess.
     */
    public PurchaseQueryCallback(final List purchaseList, final Activity activity, final ProductInfoReq reqNonConsumable, final Function2 onQueryPurchases) {
        this.type = 1;
        this.purchaseList = purchaseList;
        this.activity = activity;
        this.reqNonConsumable = reqNonConsumable;
        this.onQueryPurchases = onQueryPurchases;
    }
}

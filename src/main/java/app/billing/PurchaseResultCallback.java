/*
 * Last stage of the purchase-query chains: appends the second query's result to the shared list
 * and hands the list to onResult with null as its second argument. Type 0 expects a
 * ProductInfoResult and any other type an OwnedPurchasesResult.
 */
package app.billing;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoResult;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseResultCallback implements OnSuccessListener {
    // 0: product info result, 1: owned purchases result
    public final int type;
    /**
     * Already holds what the earlier stage added; this callback appends to it in place, so
     * onResult receives both stages' entries.
     */
    public final List purchaseList;
    public final Function2 onResult;

    @Override
    public final void onSuccess(final Object result) {
        switch (this.type) {
            case 0: {
                final List purchaseList = this.purchaseList;
                final Function2 onResult = this.onResult;
                final ProductInfoResult productInfoResult = (ProductInfoResult) result;
                Intrinsics.checkNotNullParameter(purchaseList, "$allProductInfo");
                Intrinsics.checkNotNullParameter(onResult, "$productInfoFunction");
                // A null product info result throws here, before onResult, so the caller gets no
                // call at all.
                Intrinsics.checkNotNullParameter(productInfoResult, "resultNonConsumable");
                final List<ProductInfo> productInfoList = productInfoResult.getProductInfoList();
                Intrinsics.checkNotNullExpressionValue(productInfoList, "resultNonConsumable.productInfoList");
                purchaseList.addAll(productInfoList);
                // Passed as is even when empty, unlike the owned-purchases branch, which turns an
                // empty list into null.
                onResult.invoke(purchaseList, null);
                return;
            }
            default: {
                final List purchaseList = this.purchaseList;
                final Function2 onResult = this.onResult;
                final OwnedPurchasesResult ownedPurchasesResult = (OwnedPurchasesResult) result;
                Intrinsics.checkNotNullParameter(purchaseList, "$purchaseList");
                Intrinsics.checkNotNullParameter(onResult, "$onQueryPurchases");
                final Collection collection;
                // A null result is not an error: nothing is appended, and onResult still runs with
                // whatever the first stage added.
                if (ownedPurchasesResult == null) {
                    collection = null;
                }
                else {
                    collection = ownedPurchasesResult.getInAppPurchaseDataList();
                }
                if (collection != null && !collection.isEmpty()) {
                    Intrinsics.checkNotNull(ownedPurchasesResult);
                    final List<String> inAppPurchaseDataList = ownedPurchasesResult.getInAppPurchaseDataList();
                    Intrinsics.checkNotNullExpressionValue(inAppPurchaseDataList, "!!.inAppPurchaseDataList");
                    purchaseList.addAll(inAppPurchaseDataList);
                }
                // an empty purchase list is reported as null
                onResult.invoke(purchaseList.isEmpty() ? null : purchaseList, null);
                return;
            }
        }
    }

    /**
     * Callers pass 0 for product info and 1 for owned purchases; only 0 is matched, so any other
     * value is treated as owned purchases.
     */
    public PurchaseResultCallback(final List purchaseList, final Function2 onResult, final int type) {
        this.type = type;
        this.purchaseList = purchaseList;
        this.onResult = onResult;
    }
}

// Stand-in for RevenueCat's listener conversions (com.revenuecat.purchases.ListenerConversionsKt: the
// lambda forms of the Purchases calls; the SDK cannot be had here). Unpaid: the purchaser info is
// empty, there are no offerings, and a purchase never completes (it fails with
// PurchaseNotAllowedError). Answers come on the main looper.
package com.revenuecat.purchases

import android.app.Activity
import com.android.billingclient.api.Purchase

fun Purchases.getPurchaserInfoWith(
    onError: (PurchasesError) -> Unit,
    onSuccess: (PurchaserInfo) -> Unit
) {
    // onError of this and getOfferingsWith is never called; RevenueCat calls it when a fetch
    // fails, such as on a network error.
    answer { onSuccess(unpaidPurchaserInfo()) }
}

fun Purchases.getOfferingsWith(
    onError: (PurchasesError) -> Unit,
    onSuccess: (Offerings) -> Unit
) {
    answer { onSuccess(Offerings(null, emptyMap())) }
}

fun Purchases.purchasePackageWith(
    activity: Activity,
    packageToPurchase: Package,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (Purchase?, PurchaserInfo) -> Unit
) {
    answer { onError(purchaseNotAvailable(), false) }
}

fun Purchases.purchasePackageWith(
    activity: Activity,
    packageToPurchase: Package,
    upgradeInfo: UpgradeInfo,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (Purchase?, PurchaserInfo) -> Unit
) {
    answer { onError(purchaseNotAvailable(), false) }
}

private fun purchaseNotAvailable() =
    PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError, "Purchases are not available in this build")

// Stand-in for RevenueCat's com.revenuecat.purchases.interfaces.ProductChangeListener (the SDK cannot be
// had here): told the outcome of a plan change; the purchase is null when the change is deferred.
package com.revenuecat.purchases.interfaces

import com.android.billingclient.api.Purchase
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.PurchasesError

interface ProductChangeListener {
    fun onCompleted(purchase: Purchase?, purchaserInfo: PurchaserInfo)
    fun onError(error: PurchasesError, userCancelled: Boolean)
}

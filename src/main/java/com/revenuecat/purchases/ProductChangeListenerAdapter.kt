/*
 * Adapts a MakePurchaseListener so it can receive product-change results. Errors pass straight
 * through with their userCancelled flag. A completed change without a purchase becomes a
 * PaymentPendingError with userCancelled false, so the wrapped listener's onCompleted only
 * receives a non-null purchase.
 */
package com.revenuecat.purchases

import com.android.billingclient.api.Purchase
import com.revenuecat.purchases.interfaces.MakePurchaseListener
import com.revenuecat.purchases.interfaces.ProductChangeListener

class ProductChangeListenerAdapter(private val listener: MakePurchaseListener) :
        ProductChangeListener {
    override fun onCompleted(purchase: Purchase?, purchaserInfo: PurchaserInfo) {
        if (purchase == null) {
            // No purchase means the product change was deferred.
            listener.onError(PurchasesError(PurchasesErrorCode.PaymentPendingError,
                    "The product change has been deferred."), false)
        } else {
            listener.onCompleted(purchase, purchaserInfo)
        }
    }

    override fun onError(error: PurchasesError, userCancelled: Boolean) {
        listener.onError(error, userCancelled)
    }
}

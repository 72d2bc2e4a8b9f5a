/*
 * Shows the error for a failed RevenueCat call as a toast, then finishes the hosting activity.
 */
package app.billing2

import com.revenuecat.purchases.PurchasesError

class ErrorFinishHandler(val activity: SubscriptionActivity) :
    (PurchasesError) -> Unit {
    override fun invoke(purchasesError: PurchasesError) {
        activity.showPurchaseError(purchasesError)
        activity.activity.finish()
    }
}

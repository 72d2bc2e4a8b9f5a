/*
 * Handles a failed purchase by re-enabling the SkuView, clearing its loading state and showing the
 * error as a toast, so the product can be tapped again.
 */
package app.billing2

import com.revenuecat.purchases.PurchasesError
import it.Bratatix.butils.SkuView

class PurchaseErrorHandler(
    val view: SkuView,
    val activity: SubscriptionActivity
) : (PurchasesError, Boolean) -> Unit {
    override fun invoke(purchasesError: PurchasesError, userCancelled: Boolean) {
        view.isEnabled = true
        view.setLoading(false)

        activity.showPurchaseError(purchasesError)
    }
}

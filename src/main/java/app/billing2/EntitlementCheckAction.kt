/*
 * Turns the buyer's state into a list of owned products for a three-argument callback: the list, a
 * trial flag and an error message. With no active subscriptions and no one-time purchases, it
 * reports null at once. Otherwise it loads the offerings, handing success to ProductsLoadAction
 * and failure to FallbackProductsAction.
 */
package app.billing2

import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith

internal class EntitlementCheckAction(
    private val callback: (List<ProductEntry>?, Boolean, String?) -> Unit
) : (PurchaserInfo) -> Unit {
    override fun invoke(purchaserInfo: PurchaserInfo) {
        val activeEntitlements = purchaserInfo.activeSubscriptions
        val transactions = purchaserInfo.nonSubscriptionTransactions
        if (activeEntitlements.isEmpty() && transactions.isEmpty()) {
            callback(null, false, null)
        } else {
            val skuIds = mutableListOf<String>()
            skuIds.addAll(activeEntitlements)
            // Subscription IDs come first, then one-time product IDs; duplicates are kept.
            skuIds.addAll(transactions.map { it.productId })
            // True when any active entitlement is in a trial period.
            val trialActive = purchaserInfo.entitlements.active.values
                .any { it.periodType == PeriodType.TRIAL }
            Purchases.sharedInstance.getOfferingsWith(
                FallbackProductsAction(skuIds, callback, trialActive),
                ProductsLoadAction(purchaserInfo, skuIds, transactions.map { it.productId }, callback, trialActive)
            )
        }
    }
}

/*
 * Holds the purchase result type and a global purchase-in-progress flag.
 */
package app.billing

object PurchaseResults {

    data class HuaweiPurchaseResult(val error: BillingResult?, val isChangePlan: Boolean = false)

    @JvmField
    var purchaseInProgress = false
}

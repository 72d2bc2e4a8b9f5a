// Stand-in for RevenueCat's com.revenuecat.purchases.PurchasesError (the SDK cannot be had here): a
// failed billing call, its code and message.
package com.revenuecat.purchases

/**
 * Here message is the text passed in; RevenueCat derives message from the code and keeps such text
 * as underlyingErrorMessage.
 */
class PurchasesError(
    val code: PurchasesErrorCode,
    val message: String
) {
    override fun toString() = "PurchasesError(code=$code, message='$message')"
}

// Stand-in for RevenueCat's com.revenuecat.purchases.PurchasesErrorCode (the SDK cannot be had here):
// the kinds of billing failure the app tells apart.
package com.revenuecat.purchases

/**
 * Only five of RevenueCat's many error codes.
 */
enum class PurchasesErrorCode {
    PurchaseCancelledError,
    PaymentPendingError,
    InvalidReceiptError,
    NetworkError,
    PurchaseNotAllowedError
}

// Stand-in for RevenueCat's com.revenuecat.purchases.models.Transaction (the SDK cannot be had here): a
// one-off (non-subscription) purchase.
package com.revenuecat.purchases.models

class Transaction(val productId: String)

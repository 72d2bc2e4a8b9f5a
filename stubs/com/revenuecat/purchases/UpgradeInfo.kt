// Stand-in for RevenueCat's com.revenuecat.purchases.UpgradeInfo (the SDK cannot be had here): the
// subscription a purchase replaces, and how the price change is applied.
package com.revenuecat.purchases

/**
 * Unlike RevenueCat's class, neither argument is kept as a property.
 */
class UpgradeInfo(
    oldSku: String,
    prorationMode: Int?
)

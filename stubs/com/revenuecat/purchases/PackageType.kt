// Stand-in for RevenueCat's com.revenuecat.purchases.PackageType (the SDK cannot be had here): the
// period a package is sold for.
package com.revenuecat.purchases

enum class PackageType {
    LIFETIME,
    ANNUAL,
    SIX_MONTH,
    THREE_MONTH,
    TWO_MONTH,
    MONTHLY
}

// Stand-in for RevenueCat's com.revenuecat.purchases.EntitlementInfo (the SDK cannot be had here): one
// entitlement, whether it is active and in which period. The unpaid stand-in grants none.
package com.revenuecat.purchases

class EntitlementInfo(
    val isActive: Boolean,
    val periodType: PeriodType
)

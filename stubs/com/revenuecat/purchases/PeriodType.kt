// Stand-in for RevenueCat's com.revenuecat.purchases.PeriodType (the SDK cannot be had here): the
// period an entitlement is in.
package com.revenuecat.purchases

enum class PeriodType {
    NORMAL,
    TRIAL
}

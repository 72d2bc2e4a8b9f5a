// Stand-in for RevenueCat's com.revenuecat.purchases.EntitlementInfos (the SDK cannot be had here): the
// user's entitlements by id, all of them and the active ones.
package com.revenuecat.purchases

class EntitlementInfos(val all: Map<String, EntitlementInfo>) {
    val active: Map<String, EntitlementInfo>
        get() = all.filterValues { it.isActive }

    operator fun get(identifier: String): EntitlementInfo? = all[identifier]
}

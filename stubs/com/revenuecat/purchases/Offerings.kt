// Stand-in for RevenueCat's com.revenuecat.purchases.Offerings (the SDK cannot be had here): the
// product offerings by id and the current one. The unpaid stand-in offers none.
package com.revenuecat.purchases

class Offerings(
    val current: Offering?,
    val all: Map<String, Offering>
) {
    operator fun get(identifier: String): Offering? = all[identifier]
}

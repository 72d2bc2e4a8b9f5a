// Stand-in for RevenueCat's com.revenuecat.purchases.Offering (the SDK cannot be had here): the packages
// of one offering, with the three-month, annual and lifetime ones picked out by their type.
package com.revenuecat.purchases

class Offering(val availablePackages: List<Package>) {
    val threeMonth: Package?
        get() = availablePackages.firstOrNull { it.packageType == PackageType.THREE_MONTH }

    val annual: Package?
        get() = availablePackages.firstOrNull { it.packageType == PackageType.ANNUAL }

    val lifetime: Package?
        get() = availablePackages.firstOrNull { it.packageType == PackageType.LIFETIME }
}

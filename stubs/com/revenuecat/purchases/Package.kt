// Stand-in for RevenueCat's com.revenuecat.purchases.Package (the SDK cannot be had here): one store
// product of an offering and its kind of period.
package com.revenuecat.purchases

import com.android.billingclient.api.SkuDetails

class Package(
    val packageType: PackageType,
    val product: SkuDetails
)

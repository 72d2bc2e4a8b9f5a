// Stand-in for RevenueCat's com.revenuecat.purchases.PurchaserInfo (the SDK cannot be had here): what
// the user owns and is entitled to. The Purchases stand-in only builds empty ones (unpaid).
package com.revenuecat.purchases

import com.revenuecat.purchases.models.Transaction
import java.util.Date

class PurchaserInfo(
    val entitlements: EntitlementInfos,
    val activeSubscriptions: Set<String>,
    val allPurchasedSkus: Set<String>,
    val nonSubscriptionTransactions: List<Transaction>,
    val allExpirationDatesByProduct: Map<String, Date?>,
    val latestExpirationDate: Date?,
    val originalAppUserId: String,
    val requestDate: Date,
    val firstSeen: Date
)

// Stand-in for RevenueCat's com.revenuecat.purchases.Purchases (the SDK cannot be had here; it is the
// google flavor's billing). There is no RevenueCat backend to reach: the user owns nothing and has no
// entitlements, so every purchaser-info answer is empty (unpaid). Answers come on the main looper.
package com.revenuecat.purchases

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener
import java.util.Date
import java.util.UUID

class Purchases private constructor(private val appUserId: String) {

    private val firstSeen = Date()

    /** What the backend knows of this user: nothing bought, no entitlements. */
    internal fun unpaidPurchaserInfo() = PurchaserInfo(
        entitlements = EntitlementInfos(emptyMap()),
        activeSubscriptions = emptySet(),
        allPurchasedSkus = emptySet(),
        nonSubscriptionTransactions = emptyList(),
        allExpirationDatesByProduct = emptyMap(),
        latestExpirationDate = null,
        originalAppUserId = appUserId,
        requestDate = Date(),
        firstSeen = firstSeen
    )

    internal fun answer(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    fun getPurchaserInfo(listener: ReceivePurchaserInfoListener) {
        answer { listener.onReceived(unpaidPurchaserInfo()) }
    }

    /** Nothing was bought, so there is nothing to restore. */
    fun restorePurchases(listener: ReceivePurchaserInfoListener) {
        answer { listener.onReceived(unpaidPurchaserInfo()) }
    }

    companion object {
        /**
         * Nothing here reads it; RevenueCat would start debug logging.
         */
        var debugLogsEnabled: Boolean = false

        private var instance: Purchases? = null

        val sharedInstance: Purchases
            get() = instance
                ?: throw UninitializedPropertyAccessException("Purchases.configure has not been called")

        /**
         * RevenueCat gives anonymous users ids prefixed $RCAnonymousID:; this stub uses a bare
         * random UUID and ignores the context and key.
         */
        fun configure(context: Context, apiKey: String): Purchases =
            Purchases(UUID.randomUUID().toString()).also { instance = it }
    }
}

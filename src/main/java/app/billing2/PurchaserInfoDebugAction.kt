/*
 * Copies the buyer's state into the shared debug map as readable strings, then hands the whole map
 * to the InfoCallback. The map is written in place, so keys the caller set earlier remain. The
 * LinkedHashMap keeps insertion order for display.
 */
package app.billing2

import com.revenuecat.purchases.PurchaserInfo

internal class PurchaserInfoDebugAction(
    private val debugInfo: LinkedHashMap<String, String>,
    private val listener: InfoCallback
) : (PurchaserInfo) -> Unit {
    override fun invoke(purchaserInfo: PurchaserInfo) {
        debugInfo["App user id"] = purchaserInfo.originalAppUserId
        // Collections are flattened through putJoined, so each becomes one bracketed,
        // comma-separated string.
        PurchaseErrorUtils.putJoined(debugInfo, "All entit infos", purchaserInfo.entitlements.all.values.map { it.toString() })
        PurchaseErrorUtils.putJoined(debugInfo, "Entit act", purchaserInfo.entitlements.active.keys)
        PurchaseErrorUtils.putJoined(debugInfo, "Subs act", purchaserInfo.activeSubscriptions)
        PurchaseErrorUtils.putJoined(debugInfo, "Non subs pur", purchaserInfo.nonSubscriptionTransactions.map { it.productId })
        PurchaseErrorUtils.putJoined(debugInfo, "Pur skus", purchaserInfo.allPurchasedSkus)
        // A null latest expiry is stored as an empty string, so the key is still present.
        debugInfo["Latest exp date"] = purchaserInfo.latestExpirationDate?.toString() ?: ""
        debugInfo["Request date"] = purchaserInfo.requestDate.toString()
        debugInfo["First seen"] = purchaserInfo.firstSeen.toString()
        listener.onInfo(debugInfo)
    }
}

/*
 * Sends every record of the purchase history to the backend as a receipt for the current app user.
 * An empty list returns before the user ID is read.
 */
package com.revenuecat.purchases

import com.revenuecat.purchases.common.ProductInfo
import com.revenuecat.purchases.common.PurchaseHistoryRecordWrapper
import com.revenuecat.purchases.subscriberattributes.toBackendMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class SyncPurchasesLambda(private val purchases: Purchases) :
    Lambda<Unit>(1), Function1<List<PurchaseHistoryRecordWrapper>, Unit> {
    override fun invoke(allPurchases: List<PurchaseHistoryRecordWrapper>) {
        if (allPurchases.isEmpty()) {
            return
        }
        val appUserID = purchases.identityManager.currentAppUserID
        for (purchase in allPurchases) {
            // Read inside the loop, so each post carries the attributes that are unsynced at that
            // moment rather than one shared snapshot.
            val subscriberAttributes =
                purchases.subscriberAttributesManager.getUnsyncedSubscriberAttributes(appUserID)
            val productInfo = ProductInfo(purchase.sku)
            // Each record gets its own success and error lambdas. These receive the attributes,
            // the record, the user ID, this lambda and the full list, so each reply can be matched
            // to the record it belongs to.
            purchases.backend.postReceiptData(
                purchase.purchaseToken,
                appUserID,
                purchases.allowSharingPlayStoreAccount,
                purchases.finishTransactions.not(),
                subscriberAttributes.toBackendMap(),
                productInfo,
                PostReceiptSuccessLambda(
                    subscriberAttributes,
                    purchase,
                    appUserID,
                    this,
                    allPurchases
                ),
                PostReceiptErrorLambda(
                    subscriberAttributes,
                    purchase,
                    appUserID,
                    this,
                    allPurchases
                )
            )
        }
    }
}

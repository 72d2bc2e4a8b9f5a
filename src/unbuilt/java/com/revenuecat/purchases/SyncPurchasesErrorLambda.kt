/*
 * Logs a failed purchase sync under RC_ERROR, with the PurchasesError formatted into the message;
 * nothing else happens.
 */
package com.revenuecat.purchases

import com.revenuecat.purchases.common.LogIntent
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object SyncPurchasesErrorLambda : Lambda<Unit>(1), Function1<PurchasesError, Unit> {
    override fun invoke(error: PurchasesError) {
        LogIntent.RC_ERROR.log("Error syncing purchases %s", error)
    }
}

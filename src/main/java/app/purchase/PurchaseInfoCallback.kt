/*
 * Merges a store query's value map into the shared DebugData extras and passes it to the
 * ResultCallback, unless the checker has finished.
 */
package app.purchase

import app.billing.HuaweiErrors
import debuginfo.DebugData

class PurchaseInfoCallback(
    val checker: PurchaseChecker,
    val info: DebugData,
    val callback: ResultCallback
) : HuaweiErrors.MapCallback {

    override fun onValues(values: Map<String, String>) {
        if (checker.finished)
            return

        info.extras.putAll(values)
        callback.onResult(info)
    }

}

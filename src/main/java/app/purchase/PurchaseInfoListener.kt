/*
 * Adds a received info map to the DebugData extras and forwards it, doing nothing once the checker
 * has finished.
 */
package app.purchase

import app.billing2.InfoCallback
import debuginfo.DebugData

class PurchaseInfoListener(
    val checker: PurchaseChecker,
    val info: DebugData,
    val callback: ResultCallback
) : InfoCallback {
    override fun onInfo(map: Map<String, String>) {
        if (checker.finished)
            return

        info.extras.putAll(map)
        callback.onResult(info)
    }
}

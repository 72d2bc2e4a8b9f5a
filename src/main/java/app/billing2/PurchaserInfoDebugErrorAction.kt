/*
 * On failure to fetch the buyer's state, records the error message under its own key in the shared
 * map and still delivers the map.
 */
package app.billing2

import com.revenuecat.purchases.PurchasesError

internal class PurchaserInfoDebugErrorAction(
    private val debugInfo: LinkedHashMap<String, String>,
    private val listener: InfoCallback
) : (PurchasesError) -> Unit {
    override fun invoke(error: PurchasesError) {
        debugInfo["getPInfoWith()"] = error.message
        listener.onInfo(debugInfo)
    }
}

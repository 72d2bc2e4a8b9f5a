/*
 * Writes the outcome of a history query into the shared results map, either a localized error or
 * the product list, then passes the whole map on.
 */
package app.billing

import android.app.Activity
import app.billing.HuaweiErrors.MapCallback
import app.billing.HuaweiErrors.resIdMessageFromError

class HistoryCallback(private val results: LinkedHashMap<String, String>,
                      private val activity: Activity,
                      private val callback: MapCallback) :
        (List<String>?, BillingResult?) -> Unit {

    override fun invoke(products: List<String>?, error: BillingResult?) {
        if (error != null)
            results["obtainHistory()"] = activity.getString(resIdMessageFromError(error))
        else
            results["historyP"] = products.orEmpty().joinToString(", ", "[", "]")

        callback.onValues(results)
    }
}

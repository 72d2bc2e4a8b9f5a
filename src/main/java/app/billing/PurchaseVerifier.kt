/*
 * Checks a purchase query result and reports one message. A failed query gives a localized error,
 * no owned item surviving parsing and filtering gives a "cannot verify" message, and at least one
 * owned item gives null.
 */
package app.billing

import android.app.Activity
import app.billing.HuaweiErrors.StringCallback
import app.billing.HuaweiErrors.resIdMessageFromError
import com.huawei.hms.iap.entity.InAppPurchaseData
import it.ettoregallina.spesaelettrica.huawei.R
import org.json.JSONException

class PurchaseVerifier(private val activity: Activity,
                       private val callback: StringCallback) :
        (List<String>?, BillingResult?) -> Unit {

    override fun invoke(purchases: List<String>?, error: BillingResult?) {
        if (error != null) {
            callback.onMessage(activity.getString(resIdMessageFromError(error)))
            return
        }

        // Runs before parsing, so it receives every raw string, including ones dropped below.
        PurchaseCacheManager(activity).log(purchases)

        // Keeps valid subscriptions (kind 2) and purchased non-consumables (kind 1)
        val purchasesList = purchases
                ?.mapNotNull {
                    // A string that is not valid purchase JSON is skipped rather than failing the
                    // whole check.
                    try {
                        InAppPurchaseData(it)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        null
                    }
                }?.filter {
                    (it.kind == 2 && it.isSubValid) ||
                            (it.kind == 1 && it.purchaseState == 0)
                }.orEmpty()

        // A null purchases list also ends up here as empty.
        if (purchasesList.isEmpty()) {
            callback.onMessage(activity.getString(R.string.butils_impossibile_verificare_acquisti))
        }
        else {
            callback.onMessage(null)
        }
    }
}

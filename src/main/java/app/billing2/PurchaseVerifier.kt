/*
 * Runs with the purchaser info after a RevenueCat purchase. It looks for an active entitlement
 * under the activity's entitlementId, where null becomes an empty key. If one is found it reports
 * success through onPurchaseResult, passing isPro through. Otherwise it restores the SkuView and
 * shows a verification error toast.
 */
package app.billing2

import com.android.billingclient.api.Purchase
import com.revenuecat.purchases.PurchaserInfo
import it.Bratatix.butils.SkuView
import it.ettoregallina.spesaelettrica.huawei.R

class PurchaseVerifier(
    val activity: SubscriptionActivity,
    val isPro: Boolean,
    val view: SkuView
) : (Purchase?, PurchaserInfo) -> Unit {
    override fun invoke(purchase: Purchase?, purchaserInfo: PurchaserInfo) {
        val entitlement =
            purchaserInfo.entitlements[activity.entitlementId ?: ""]
        if (entitlement?.isActive == true) {
            // onPurchaseResult is force-unwrapped, so it must be set whenever a purchase can
            // complete.
            activity.onPurchaseResult!!(true, activity.activity, isPro)
        } else {
            view.isEnabled = true
            view.setLoading(false)
            activity.showErrorResource(R.string.butils_impossibile_verificare_acquisti)
        }
    }
}

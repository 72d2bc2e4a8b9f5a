/*
 * Does the same entitlement check as EntitlementCheckListener but needs no Context. It passes null
 * when the entitlement is active and a non-null value when it is not. On failure it passes the
 * error code's enum name, such as NetworkError.
 */
package app.billing2

import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener

internal class EntitlementStatusListener(
    private val entitlementId: String,
    private val callback: ErrorCallback
) : ReceivePurchaserInfoListener {
    override fun onReceived(purchaserInfo: PurchaserInfo) {
        val premiumActive = purchaserInfo.entitlements[entitlementId]?.isActive == true
        callback.onError(if (premiumActive) null else "")
    }

    override fun onError(error: PurchasesError) {
        callback.onError(error.code.name)
    }
}

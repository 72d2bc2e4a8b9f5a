/*
 * Checks one entitlement by ID and reports through ErrorCallback: null when it is active, a
 * localized message otherwise. Library errors are mapped to a message resource through
 * PurchaseErrorUtils.
 */
package app.billing2

import android.content.Context
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener
import it.ettoregallina.spesaelettrica.huawei.R

internal class EntitlementCheckListener(
    private val entitlementId: String,
    private val context: Context,
    private val callback: ErrorCallback
) : ReceivePurchaserInfoListener {
    override fun onReceived(purchaserInfo: PurchaserInfo) {
            // A missing entitlement counts as inactive, because null == true is false.
            val premiumActive = purchaserInfo.entitlements[entitlementId]?.isActive == true
        callback.onError(if (premiumActive) null else context.getString(R.string.butils_impossibile_verificare_acquisti))
    }

    override fun onError(error: PurchasesError) {
        callback.onError(context.getString(PurchaseErrorUtils.messageResIdFor(error)))
    }
}

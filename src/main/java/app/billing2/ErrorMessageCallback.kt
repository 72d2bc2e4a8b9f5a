/*
 * Adapts a purchase library error to the product-list callback: no list, no trial, and a localized
 * message chosen by PurchaseErrorUtils.
 */
package app.billing2

import android.content.Context
import com.revenuecat.purchases.PurchasesError

internal class ErrorMessageCallback(
    private val context: Context,
    private val callback: (List<ProductEntry>?, Boolean, String?) -> Unit
) : (PurchasesError) -> Unit {
    override fun invoke(error: PurchasesError) {
        callback(null, false, context.getString(PurchaseErrorUtils.messageResIdFor(error)))
    }
}

/*
 * When offerings fail to load, still reports the owned product IDs, using each ID as its own name,
 * with no expiry date and no error message.
 */
package app.billing2

import com.revenuecat.purchases.PurchasesError

internal class FallbackProductsAction(
    private val skuIds: List<String>,
    private val callback: (List<ProductEntry>?, Boolean, String?) -> Unit,
    private val trialActive: Boolean
) : (PurchasesError) -> Unit {
    override fun invoke(error: PurchasesError) {
        callback(skuIds.map { key -> ProductEntry(key, key, null, false) }, trialActive, null)
    }
}

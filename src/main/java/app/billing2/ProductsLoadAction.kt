/*
 * Builds one ProductEntry per owned ID from the loaded offerings and reports the list with the
 * trial flag and no error. Titles come from any package in any offering whose sku matches, falling
 * back to the ID itself. The expiry comes from the purchaser info, keyed by product ID.
 */
package app.billing2

import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PurchaserInfo

internal class ProductsLoadAction(
    private val purchaserInfo: PurchaserInfo,
    private val skuIds: List<String>,
    private val activeSkus: List<String>,
    private val callback: (List<ProductEntry>?, Boolean, String?) -> Unit,
    private val trialActive: Boolean
) : (Offerings) -> Unit {
    override fun invoke(offerings: Offerings) {
        val products = offerings.all.map { it.value }
            .flatMap { it.availablePackages }
            .map { it.product }
        val expirationDates = purchaserInfo.allExpirationDatesByProduct
        val entries = mutableListOf<ProductEntry>()
        for (skuId in skuIds) {
            // Runs a linear search for each ID; the first match across offerings wins.
            val title = products.find { it.sku == skuId }?.title ?: skuId
            val isActive = activeSkus.contains(skuId)
            entries.add(ProductEntry(title, skuId, expirationDates[skuId], isActive))
        }
        callback(entries, trialActive, null)
    }
}

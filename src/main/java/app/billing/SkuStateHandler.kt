/*
 * On a non-null billing error, passes it to the activity and re-enables the SKU view, ending its
 * loading state.
 */
package app.billing

import it.Bratatix.butils.SkuView

class SkuStateHandler(
        private val viewModel: BillingActivity,
        private val skuView: SkuView) :
        (BillingResult?) -> Unit {

    override fun invoke(error: BillingResult?) {
        error?.let {
            viewModel.handleError(it)
            skuView.isEnabled = true
            skuView.setLoading(false)
        }
    }
}

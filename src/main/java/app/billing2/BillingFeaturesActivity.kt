/*
 * Builds a billing screen on top of SubscriptionActivity that lists features and offers three
 * purchase options. restorePurchases inflates the layout, sets the header texts and fills the
 * feature rows. startPurchase asks the purchase library for the buyer's state, then for the
 * offerings, and binds them to three SkuView widgets. Every view startPurchase looks up uses an ID
 * from the layout that restorePurchases sets.
 */
package app.billing2

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.getPurchaserInfoWith
import it.Bratatix.butils.SkuView
import it.Bratatix.butils.TopBillingView
import it.ettoregallina.spesaelettrica.huawei.R

/**
 * features is kept as a property and rendered as one row per entry; the other arguments go
 * straight to the SubscriptionActivity constructor.
 */
class BillingFeaturesActivity(
        activity: AppCompatActivity,
        entitlementId: String,
        val features: List<ProductOption>,
        isPremium: () -> Boolean,
        onPurchaseResult: (Boolean, Activity, Boolean) -> Unit) : SubscriptionActivity(activity, entitlementId, isPremium, onPurchaseResult) {

    override fun restorePurchases() {
        setupLayout(R.layout.activity_billing_features)
        activity.findViewById<TopBillingView>(R.id.top_billing_view).apply {
            setTitle(R.string.butils_aggiorna_pro)
            setDescription(R.string.butils_aggiorna_pro_descrizione)
        }
        val featuresLayout = activity.findViewById<LinearLayout>(R.id.layout_funzioni)
        FeatureRowRenderer.populateFeatures(features, featuresLayout)
    }

    override fun startPurchase() {
        Purchases.sharedInstance.getPurchaserInfoWith(
                ErrorFinishHandler(this),
                { info ->
                    val hasSubscriptions = info.activeSubscriptions.isNotEmpty()
                    // Any one-time purchase counts here; the list is not filtered by product.
                    val hasNonSub = info.nonSubscriptionTransactions.isNotEmpty()

                    // The view is told the user owns something when either list is non-empty.
                    updateBillingView(hasSubscriptions || hasNonSub)

                    // A one-time purchase closes the screen before offerings are loaded, so only
                    // subscribers and non-buyers reach the offer list.
                    if (hasNonSub) {
                        activity.finish()
                    } else {
                        Purchases.sharedInstance.getOfferingsWith(
                                ErrorDismissHandler(this),
                                { offerings ->
                                    activity.findViewById<TopBillingView>(R.id.top_billing_view).setVisibleAnimated(true)
                                    activity.findViewById<View>(R.id.progress_layout).visibility = View.GONE
                                    // While isPurchasing is true, the offering keyed "sale" is
                                    // shown instead of the current one; either lookup can yield
                                    // null, which reaches bindSkuView as null packages.
                                    val current = if (isPurchasing) offerings["sale"] else offerings.current
                                    val standard = offerings["standard"]
                                    // Each period is bound with its shown package, the matching
                                    // "standard" package and the purchaser info; for example,
                                    // threeMonth from both offerings goes to the quarterly view.
                                    bindSkuView(this, current?.threeMonth, standard?.threeMonth, activity.findViewById<SkuView>(R.id.sku_trimestrale_view), info)
                                    bindSkuView(this, current?.annual, standard?.annual, activity.findViewById<SkuView>(R.id.sku_annuale_view), info)
                                    bindSkuView(this, current?.lifetime, standard?.lifetime, activity.findViewById<SkuView>(R.id.sku_lifetime_view), info)
                                }
                        )
                    }
                }
        )
    }
}

/*
 * Opens the purchase flow for the pro version as soon as the screen is created. Both flavors share
 * the list of product features, but the billing helper depends on the flavor. "google" uses
 * BillingFeaturesActivity with a key from one native library; "huawei" uses BillingActivity with
 * three fixed product ids and a key from f-native-lib; any other flavor throws. Status changes
 * return through purchaseHandler into ProManager, and activity results are passed on to the
 * helper.
 */
package it.Bratatix.spesaelettrica.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.listeners.BaseActivity
import app.billing2.BillingFeaturesActivity
import app.billing2.ProductOption
import app.billing2.SubscriptionActivity
import app.billing.BillingActivity
import it.Bratatix.androidutilsx.jni.StringNativeLib
import it.ettoregallina.spesaelettrica.huawei.BuildConfig
import it.ettoregallina.spesaelettrica.huawei.R
import app.market.StringResourceParser.removeColons
import app.store.ProManager

class ActivityBilling : BaseActivity() {

    private lateinit var bUtils: SubscriptionActivity

    /**
     * A lambda rather than a value, so the helper reads the current isLicensed each time it calls
     * it.
     */
    private val proEnabled: () -> Boolean = { isLicensed }

    /**
     * Called by the helper; it passes the pro flag, the activity and the purchasing flag to the
     * ProManager instance for this context.
     */
    private val purchaseHandler: (isPro: Boolean, activity: Activity, isPuchasing: Boolean) -> Unit =
        { isPro, activity, isPuchasing ->
            ProManager.getInstance(this).setProStatus(isPro, activity, isPuchasing)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // removeColons is applied only to the four cost labels; the other labels go in as the
        // string resources give them.
        val products = arrayOf(
            ProductOption(getString(R.string.no_advertising), false, true),
            ProductOption(removeColons(getString(R.string.costo_giornaliero)), true, true),
            ProductOption(removeColons(getString(R.string.costo_settimanale)), true, true),
            ProductOption(removeColons(getString(R.string.costo_mensile)), true, true),
            ProductOption(removeColons(getString(R.string.costo_annuo)), true, true),
            ProductOption(getString(R.string.carichi_predefiniti), true, true),
            ProductOption(getString(R.string.esporta_dati), false, true),
            ProductOption(getString(R.string.salva_modello), false, true)
        ).asList()

        // An unknown flavor throws IllegalArgumentException here instead of leaving bUtils
        // uninitialized for onActivityResult.
        bUtils = when (BuildConfig.FLAVOR) {
            "google" -> {
                BillingFeaturesActivity(this, StringNativeLib.str347951FromJNI(), products, proEnabled, purchaseHandler)
            }
            "huawei" -> {
                val skuList = listOf(
                    "electricalcost.pro.3month",
                    "electricalcost.pro.1year",
                    "electricalcost.pro.lifetime"
                )
                BillingActivity(this, skuList, hppkFromJNI(), products, proEnabled, purchaseHandler)
            }
            else -> throw IllegalArgumentException("Flavor ${BuildConfig.FLAVOR} non gestito")
        }

        // Order kept: clear the purchasing flag, restore existing purchases, then start a new
        // purchase.
        bUtils.isPurchasing = false
        bUtils.restorePurchases()
        bUtils.startPurchase()
    }

    /**
     * Bound to f-native-lib, which the companion init loads before any instance exists.
     */
    external fun hppkFromJNI(): String

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // bUtils is always set here because onCreate has either assigned it or thrown.
        bUtils.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        // Used to load the 'f-native-lib' library.
        init {
            // Runs once, when the class is first loaded, so hppkFromJNI is bound before onCreate
            // can call it.
            System.loadLibrary("f-native-lib")
        }
    }

}

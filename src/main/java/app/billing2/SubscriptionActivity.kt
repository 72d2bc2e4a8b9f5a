/*
 * Drives a subscription paywall shown inside a wrapped AppCompatActivity; the class is not an
 * activity itself. setupLayout sets the layout and wires its buttons and legal links. bindSkuView
 * fills one SkuView per RevenueCat package and attaches a PurchaseClickListener, while subclasses
 * supply startPurchase and restorePurchases. Outcomes go back through the onPurchaseResult
 * callback, called from updateBillingView and PurchaseVerifier. Every error goes through
 * showErrorResource or showErrorMessage and ends as a long toast. updateBillingView looks up views
 * by id, so a layout with those ids, such as the one from setupLayout, must already be set.
 */
package app.billing2

import android.app.Activity
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.ui2.HtmlUtils
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.PurchasesError
import it.Bratatix.butils.SkuView
import it.Bratatix.butils.TopBillingView
import it.ettoregallina.spesaelettrica.huawei.R
import ui.ColoredToast
import java.text.NumberFormat
import java.util.Currency

/**
 * isPremium and onPurchaseResult are force-unwrapped in updateBillingView and PurchaseVerifier, so
 * they must be non-null whenever those run.
 */
abstract class SubscriptionActivity(
    @JvmField val activity: AppCompatActivity,
    val entitlementId: String?,
    val isPremium: (() -> Boolean)?,
    val onPurchaseResult: ((purchaseSuccessful: Boolean, finishingActivity: Activity, isCurrentSubscription: Boolean) -> Unit)?
) {

    var isPurchasing = false

    open val subscriptionsUrl =
        "https://play.google.com/store/account/subscriptions"

    /**
     * Turns a total price in micros into a per-month string. For example, 23_990_000 micros over
     * 12 months with "EUR" gives 23.99 / 12 = 1.999…, printed as 2.00 in the locale's separators,
     * then EUR and the month label.
     */
    fun formatPrice(micros: Long, months: Int, currencyCode: String): String {
        val price = micros.toDouble() / 1000000
        val monthlyPrice = price / months
        val numberFormat = NumberFormat.getInstance()
        // The number of decimals depends on the total, not the monthly price. For example,
        // 360_000_000 micros over 12 months totals 360, so the monthly 30 is printed with no
        // decimals.
        val fractionDigits = if (price < 300.0) 2 else 0
        numberFormat.maximumFractionDigits = fractionDigits
        numberFormat.minimumFractionDigits = fractionDigits
        // Currency.getInstance throws for an unknown code; that case is caught and the number is
        // formatted without a currency set.
        val currency = try {
            Currency.getInstance(currencyCode)
        } catch (e: Exception) {
            null
        }
        if (currency != null) {
            numberFormat.currency = currency
        }
        // The raw currencyCode always follows the number, and String.format here uses the default
        // locale.
        return String.format(
            "%s %s / %s",
            numberFormat.format(monthlyPrice),
            currencyCode,
            activity.getString(R.string.butils_mese)
        )
    }

    open fun setupLayout(@LayoutRes layout: Int) {
        activity.setContentView(layout)

        // supportActionBar is null when the theme has no action bar, hence the safe call.
        val actionBar = activity.supportActionBar
        actionBar?.hide()

        // The three controls get StoreClickListener instances that differ only in the index
        // passed.
        activity.findViewById<View>(R.id.close_layout).setOnClickListener(StoreClickListener(this, 0))
        activity.findViewById<View>(R.id.button_mantieni_annunci).setOnClickListener(StoreClickListener(this, 1))
        activity.findViewById<View>(R.id.button_store_subscriptions).setOnClickListener(StoreClickListener(this, 2))

        val infoVarieTextView = activity.findViewById<TextView>(R.id.info_varie_textview)
        val strings = listOf(R.string.butils_rinnovo_automatico, R.string.butils_possibilita_cambio_annullamento, R.string.butils_annullamento_prelifetime)
        // The two strings listed here come first, followed by the three in strings. joinToString
        // puts a bullet before each one, so A and B become " • A\n • B".
        val text = listOf(R.string.butils_disponibilita_stesso_account, R.string.butils_passaggio_piano_android_ios)
            .plus(strings)
            .joinToString(separator = "\n \u2022 ", prefix = " \u2022 ") { activity.getString(it) }
        infoVarieTextView.text = text

        val privacyPolicyTextView = activity.findViewById<TextView>(R.id.privacy_policy_textview)
        // LinkMovementMethod makes the anchor in the HTML text respond to taps; without it the
        // link is drawn but does nothing.
        privacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()
        privacyPolicyTextView.text = HtmlUtils.fromHtml("<a href=\"https://www.appdeveloper.example/privacy-policy/\">Privacy Policy</a>")

        val termsTextView = activity.findViewById<TextView>(R.id.terms_textview)
        termsTextView.movementMethod = LinkMovementMethod.getInstance()
        termsTextView.text = HtmlUtils.fromHtml("<a href=\"https://www.appdeveloper.example/terms_of_service_app/\">Terms of Service</a>")

        val autorenewTermsTextView = activity.findViewById<TextView>(R.id.autorenew_terms_textview)
        autorenewTermsTextView.movementMethod = LinkMovementMethod.getInstance()
        autorenewTermsTextView.text = HtmlUtils.fromHtml("<a href=\"https://www.appdeveloper.example/autorenewal_terms_of_service/\">Auto-Renew Terms of Service</a>")
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    abstract fun startPurchase()

    abstract fun restorePurchases()

    /**
     * When isPro is set, the header switches to the current-plan texts and the keep-ads button is
     * hidden. Success is reported only if isPremium returns false; a non-pro state always reports
     * false, and the third argument is false in both cases.
     */
    fun updateBillingView(isPro: Boolean) {
        if (isPro) {
            val topBillingView = activity.findViewById<TopBillingView>(R.id.top_billing_view)
            topBillingView.setTitle(R.string.butils_piano_corrente)
            topBillingView.setDescription(R.string.butils_gestisci_piano_corrente_msg)

            val view = activity.findViewById<View>(R.id.button_mantieni_annunci)
            view.visibility = View.GONE

            if (!isPremium!!())
                onPurchaseResult!!(true, activity, false)
        } else
            onPurchaseResult!!(false, activity, false)
    }

    fun showErrorResource(@StringRes resIdError: Int) {
        val error = activity.getString(resIdError)
        showErrorMessage(error)
    }

    /**
     * PurchaseErrorUtils picks the string resource for the error; showErrorResource then resolves
     * it and shows it as a long toast.
     */
    fun showPurchaseError(error: PurchasesError) {
        showErrorResource(PurchaseErrorUtils.messageResIdFor(error))
    }

    fun showErrorMessage(error: String) {
        ColoredToast.buildToast(activity, error, Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * Billing period lengths in months, used to spread a package's price per month. LIFETIME
         * and any other type are absent here, so they get no monthly figure.
         */
        private val packageTypeToMonths = mapOf(
            PackageType.MONTHLY to 1,
            PackageType.TWO_MONTH to 2,
            PackageType.THREE_MONTH to 3,
            PackageType.SIX_MONTH to 6,
            PackageType.ANNUAL to 12
        )

        /**
         * Fills one SkuView from a package: sale flag, name, prices, description, click handling
         * and purchased state. lifetimeProduct is the reference for both the sale check and the
         * original price.
         */
        fun bindSkuView(activity: SubscriptionActivity, product: Package?, lifetimeProduct: Package?,
                        skuView: SkuView, subscriber: PurchaserInfo) {
            // A missing package leaves the view exactly as it was, including its visibility.
            if (product == null) return

            // sconto is true when this package costs less than lifetimeProduct, for example
            // 29_990_000 against 49_990_000 micros. With no lifetimeProduct the comparison is
            // against 0, so it is false.
            val sconto = product.product.priceAmountMicros <
                    (lifetimeProduct?.product?.priceAmountMicros ?: 0L)
            skuView.setSale(sconto)

            skuView.visibility = View.VISIBLE

            // Only three-month, annual and lifetime packages get a name; every other type is set
            // to null.
            skuView.nomeSku = when (product.packageType) {
                PackageType.MONTHLY -> null
                PackageType.TWO_MONTH -> null
                PackageType.THREE_MONTH -> activity.activity.getString(R.string.butils_mesi3)
                PackageType.SIX_MONTH -> null
                PackageType.ANNUAL -> activity.activity.getString(R.string.butils_anno1)
                PackageType.LIFETIME -> activity.activity.getString(R.string.butils_lifetime)
                else -> null
            }
            // On a sale, the original price shown is the lifetime package's formatted price.
            skuView.prezzoOriginaleSku = if (sconto) {
                lifetimeProduct?.product?.price
            } else {
                null
            }
            skuView.prezzoSku = product.product.price
            skuView.descrizioneSku = if (product.packageType == PackageType.LIFETIME) {
                activity.activity.getString(R.string.butils_lifetime_descr)
            } else {
                // A type missing from packageTypeToMonths gives null here, which clears the
                // description. Months taken from the map are never zero.
                val months = packageTypeToMonths[product.packageType]
                months?.let {
                    activity.formatPrice(
                        product.product.priceAmountMicros,
                        months,
                        product.product.priceCurrencyCode
                    )
                }
            }

            skuView.setOnClickListener(PurchaseClickListener(activity, product, skuView, subscriber))

            // A product counts as bought if its sku is an active subscription or matches the
            // productId of any non-subscription transaction.
            val acquistata =
                subscriber.activeSubscriptions.contains(product.product.sku) ||
                        subscriber.nonSubscriptionTransactions
                            .map { it.productId }
                            .contains(product.product.sku)

            skuView.setActive(acquistata)
            // A bought product is shown active and disabled so it cannot be tapped again. Loading
            // is cleared in every case.
            skuView.isEnabled = !acquistata
            skuView.setLoading(false)
        }
    }
}

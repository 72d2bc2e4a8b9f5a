/*
 * Drives the Huawei in-app purchase screen through two chained queries. startPurchase asks what
 * the user already owns, and onOwnedPurchases turns that into active purchases, then asks for
 * product details and binds one SkuView per product. A failure in either query shows its message
 * and closes the screen, and an owned lifetime product closes it before the products load. A
 * purchase comes back to onActivityResult under REQ_PURCHASE or REQ_CHANGE_PLAN once
 * PurchaseSuccessListener has opened the payment screen. It is accepted only if its RSA signature
 * checks against publicKey, and a failed one restarts the whole query chain.
 */
package app.billing

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.billing2.FeatureRowRenderer
import app.billing2.ProductOption
import app.billing2.PurchaseClickListener
import app.billing2.SubscriptionActivity
import app.purchase.PurchaseRequestFactory
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.entity.ProductInfoReq
import it.Bratatix.butils.SkuView
import it.Bratatix.butils.TopBillingView
import it.ettoregallina.spesaelettrica.huawei.R
import org.json.JSONException
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Huawei IAP purchase screen, the counterpart of the google BillingFeaturesActivity: the feature
 * table, the top view and one SkuView for each product of skuList (three months, one year,
 * lifetime, in this order). publicKey checks the signature of a completed purchase; without it no
 * purchase is accepted.
 */
class BillingActivity(
        activity: AppCompatActivity,
        val skuList: List<String>,
        private val publicKey: String?,
        val features: List<ProductOption>,
        isPremium: () -> Boolean,
        onPurchaseResult: (Boolean, Activity, Boolean) -> Unit) : SubscriptionActivity(activity, null, isPremium, onPurchaseResult) {

    /**
     * Deep link to the HMS subscription management page, narrowed to this app by its package name.
     */
    override val subscriptionsUrl =
        "pay://com.huawei.hwid.external/subscriptions?package=" + activity.packageName

    /**
     * Builds only the static part of the screen: the layout, the top view texts and the feature
     * rows. No purchase query is made here.
     */
    override fun restorePurchases() {
        setupLayout(R.layout.activity_billing_features)
        activity.findViewById<TopBillingView>(R.id.top_billing_view).apply {
            setTitle(R.string.butils_aggiorna_pro)
            setDescription(R.string.butils_aggiorna_pro_descrizione)
        }
        FeatureRowRenderer.populateFeatures(features, activity.findViewById(R.id.layout_funzioni))
    }

    /**
     * Owned subscriptions (price type 2) and non-consumables (1) first, then the products.
     */
    override fun startPurchase() {
        // One handler for both outcomes: the failure listener calls it with a null list and a
        // BillingResult, so onOwnedPurchases checks the error first.
        val onOwned: (List<String>?, BillingResult?) -> Unit = { list, error -> onOwnedPurchases(list, error) }
        val task = Iap.getIapClient(activity).obtainOwnedPurchases(PurchaseRequestFactory.createOwnedPurchasesReq(2))
        // The first query covers price type 2. The empty list and the type 1 request are handed to
        // PurchaseQueryCallback together with onOwned.
        task.addOnSuccessListener(PurchaseQueryCallback(mutableListOf<String>(), activity, PurchaseRequestFactory.createOwnedPurchasesReq(1), onOwned))
        task.addOnFailureListener(PurchaseFailureListener(onOwned, 2))
    }

    private fun onOwnedPurchases(list: List<String>?, error: BillingResult?) {
        if (error != null) {
            handleError(error)
            activity.finish()
            return
        }
        // A purchase string that is not valid JSON is logged and skipped, so one bad entry does
        // not fail the whole list; a null list gives no purchases.
        val purchases = list.orEmpty().mapNotNull {
            try {
                InAppPurchaseData(it)
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
        }
        // A subscription (kind 2) counts only while isSubValid, and a non-consumable (kind 1) only
        // in purchaseState 0. For example, an expired subscription stays in purchases for the
        // click listener, but its product is not marked owned.
        val active = purchases.filter { (it.kind == 2 && it.isSubValid) || (it.kind == 1 && it.purchaseState == 0) }
        updateBillingView(active.isNotEmpty())

        // An owned lifetime product closes the screen, and the products are never loaded.
        if (active.any { it.kind == 1 }) {
            activity.finish()
            return
        }
        // Runs after the product query. On success it reveals the top view, hides the progress
        // layout and binds the views.
        val onProducts: (List<ProductInfo>?, BillingResult?) -> Unit = { products, productsError ->
            if (productsError != null) {
                handleError(productsError)
                activity.finish()
            } else {
                activity.findViewById<TopBillingView>(R.id.top_billing_view).setVisibleAnimated(true)
                activity.findViewById<View>(R.id.progress_layout).visibility = View.GONE
                // Products are matched to skuList by productId, not by their place in the answer.
                // skuList is indexed in step with SKU_VIEWS, SKU_NAMES and SKU_MONTHS, so it holds
                // at most three ids in that order.
                skuList.forEachIndexed { i, sku ->
                    bindSkuView(products.orEmpty().firstOrNull { it.productId == sku },
                            activity.findViewById(SKU_VIEWS[i]), SKU_NAMES[i], SKU_MONTHS[i], purchases, active)
                }
            }
        }
        // Products with a period are subscriptions (price type 2), the lifetime one a non-consumable (1).
        val subscriptions = ProductInfoReq().apply { setPriceType(2); setProductIds(skuList.filterIndexed { i, _ -> SKU_MONTHS[i] != null }) }
        // With skuList [a, b, c], a and b (3 and 12 months) go into the type 2 request and c (null
        // months) into the type 1 request.
        val nonConsumables = ProductInfoReq().apply { setPriceType(1); setProductIds(skuList.filterIndexed { i, _ -> SKU_MONTHS[i] == null }) }
        val task = Iap.getIapClient(activity).obtainProductInfo(subscriptions)
        // Same chaining as startPurchase: the subscription details are asked for first, and the
        // non-consumable request is handed on with the list.
        task.addOnSuccessListener(PurchaseQueryCallback(mutableListOf<ProductInfo>(), activity, nonConsumables, onProducts))
        // Errors here end in onProducts, which shows the message and closes the screen.
        task.addOnFailureListener(PurchaseFailureListener(onProducts, 3))
    }

    /**
     * A missing product leaves its view hidden; an owned one is marked and disabled.
     */
    private fun bindSkuView(product: ProductInfo?, skuView: SkuView, name: Int, months: Int?,
                            purchases: List<InAppPurchaseData>, active: List<InAppPurchaseData>) {
        if (product == null) return

        skuView.visibility = View.VISIBLE
        skuView.nomeSku = activity.getString(name)
        skuView.prezzoSku = product.price
        // A period product shows formatPrice of its micros price over its months, so the 12-month
        // product passes 12; the lifetime product shows a fixed text instead.
        skuView.descrizioneSku = if (months == null) {
            activity.getString(R.string.butils_lifetime_descr)
        } else {
            formatPrice(product.microsPrice, months, product.currency)
        }
        // The click listener gets every parsed purchase, not only the active ones.
        skuView.setOnClickListener(PurchaseClickListener(this, product, skuView, purchases))

        // Owned means an active purchase with this productId. Such a view is marked and disabled
        // so the product cannot be bought again.
        val acquistata = active.any { it.productId == product.productId }
        skuView.setActive(acquistata)
        skuView.isEnabled = !acquistata
        // Loading is cleared only for views that got a product.
        skuView.setLoading(false)
    }

    fun handleError(error: BillingResult) {
        showErrorResource(HuaweiErrors.resIdMessageFromError(error))
    }

    /**
     * The answer of the payment screen opened by PurchaseSuccessListener. A verified purchase makes
     * the app PRO; anything else shows its error and loads the products again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes, and results that arrive while no purchase is marked in
        // progress, are ignored.
        if ((requestCode != REQ_PURCHASE && requestCode != REQ_CHANGE_PLAN) || !PurchaseResults.purchaseInProgress) return
        // The flag is cleared before parsing, so a second delivery of the same result is ignored.
        PurchaseResults.purchaseInProgress = false

        // Whether this was a plan change follows only from the request code that
        // PurchaseSuccessListener used.
        val result = parsePurchaseResult(data, requestCode == REQ_CHANGE_PLAN)
        if (result.error == null) {
            onPurchaseResult!!(true, activity, result.isChangePlan)
        } else {
            handleError(result.error)
            // After a failure the owned purchases and products are queried again, so the views
            // show the store's current state.
            startPurchase()
        }
    }

    private fun parsePurchaseResult(data: Intent?, isChangePlan: Boolean): PurchaseResults.HuaweiPurchaseResult {
        // A missing intent cannot be checked and counts as UNKNOWN.
        if (data == null) return PurchaseResults.HuaweiPurchaseResult(BillingResult.UNKNOWN, isChangePlan)
        val info = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data)
        val error = when (info.returnCode) {
            // A success counts only with a valid signature; an unsigned or wrongly signed success
            // becomes INVALID_TOKEN. Every other return code except cancel becomes PAY_FAILED.
            OrderStatusCode.ORDER_STATE_SUCCESS ->
                if (isSignatureValid(info.inAppPurchaseData, info.inAppDataSignature)) null else BillingResult.INVALID_TOKEN
            OrderStatusCode.ORDER_STATE_CANCEL -> BillingResult.ORDER_CANCELED
            else -> BillingResult.PAY_FAILED
        }
        return PurchaseResults.HuaweiPurchaseResult(error, isChangePlan)
    }

    /**
     * SHA256withRSA over the purchase data, with the Base64 X.509 public key of the app.
     */
    private fun isSignatureValid(purchaseData: String?, signature: String?): Boolean {
        // A missing key, data or signature fails without attempting verification.
        if (publicKey == null || purchaseData == null || signature == null) return false
        // Any failure while decoding the key or signature, or while verifying, is logged and read
        // as an invalid signature.
        return try {
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
            Signature.getInstance("SHA256withRSA").run {
                initVerify(key)
                // The signature is checked over the UTF-8 bytes of the purchase data exactly as
                // received.
                update(purchaseData.toByteArray(Charsets.UTF_8))
                verify(Base64.decode(signature, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    companion object {
        /**
         * Request codes that PurchaseSuccessListener passes to startResolutionForResult and that
         * onActivityResult matches.
         */
        const val REQ_PURCHASE = 4001
        const val REQ_CHANGE_PLAN = 4002

        // One entry for each product of skuList: its view, its name and its months (null: lifetime)
        private val SKU_VIEWS = listOf(R.id.sku_trimestrale_view, R.id.sku_annuale_view, R.id.sku_lifetime_view)
        private val SKU_NAMES = listOf(R.string.butils_mesi3, R.string.butils_anno1, R.string.butils_lifetime)
        /**
         * Null marks the lifetime product, which is queried as a non-consumable and described with
         * a fixed text.
         */
        private val SKU_MONTHS = listOf(3, 12, null)
    }
}

/*
 * Gathers licence and billing diagnostics into a DebugData and delivers it to a listener once a
 * store query answers. checkPurchases first fills in licence state, stored codes, native installer
 * lookups and service availability, all synchronously. It then starts an asynchronous purchase
 * query. That query's callback merges a result map into extras and calls the listener through
 * CallbackWrapper, unless finished on this checker is true.
 */
package app.purchase

import android.preference.PreferenceManager
import app.billing.HistoryCallback
import app.billing.PurchaseFailureListener
import app.billing.PurchaseQueryCallback
import app.billing2.PurchaserInfoDebugErrorAction
import app.billing2.PurchaserInfoDebugAction
import debuginfo.DebugData
import app.listeners.BaseActivity
import app.store.ProManager
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.iap.Iap
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getPurchaserInfoWith
import it.Bratatix.androidutilsx.jni.AndroidUtilsNativeLib
import it.ettoregallina.spesaelettrica.huawei.R

class PurchaseChecker(
    val context: BaseActivity
) {

    /**
     * Callbacks skip delivery while this is true; each checkPurchases run resets it to false.
     */
    var finished = false

    /**
     * The result arrives only through listener, never as a return value.
     */
    fun checkPurchases(listener: (DebugData) -> Unit) {
        val callback = CallbackWrapper(listener)

        finished = false

        val installers = mutableListOf<String>()

        for (count in 0..1) {
            val packageNames = arrayOf(context.getString(R.string.pkgsek), context.getString(R.string.pkgsek_h))
            // This runs for count 0 and 1, and a null native result is stored as the text "null",
            // so keyInstallers always has two entries in packageNames order.
            installers += AndroidUtilsNativeLib.dejcr6FromJNI(context, packageNames[count]) ?: "null"
        }

        val info = DebugData().apply {
            pro = context.isLicensed

            packageNames = arrayOf(context.getString(R.string.pkgsek), context.getString(R.string.pkgsek_h))

            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            // A missing "vf" key reads as 0, which makes gnn true; a stored 3 makes it false.
            val gnnCode = sharedPrefs.getInt("vf", 0)
            gnn = gnnCode % 2 == 0
            this.gnnCode = gnnCode
            keyGnnCode = sharedPrefs.getInt("vfk", 0)

            release = true
            flavor = "huawei"

            installer = AndroidUtilsNativeLib.j74fijFromJNI(context)

            keyInstallers = installers.toTypedArray()

            // flavor is fixed to "huawei" just above, so this check and the huawei branch below
            // are the ones that run.
            if (flavor == "huawei") {
                enabledFlag = HuaweiApiAvailability.getInstance()
                    .isHuaweiMobileServicesAvailable(context) == 0
            }

            extras = LinkedHashMap()
            extras["Lic type"] = ProManager.getInstance(context).licType.toString()

            when (flavor) {
                "google" -> {
                    val listener = PurchaseInfoListener(this@PurchaseChecker, this, callback)
                    val info = LinkedHashMap<String, String>().apply {
                        put("#####", "#####")
                    }

                    Purchases.sharedInstance.getPurchaserInfoWith(
                        PurchaserInfoDebugErrorAction(info, listener),
                        PurchaserInfoDebugAction(info, listener)
                    )
                }
                "huawei" -> {
                    val ctx = context
                    val hCallback = PurchaseInfoCallback(this@PurchaseChecker, this, callback)
                    val info = LinkedHashMap<String, String>().apply {
                        put("#####", "#####")
                    }
                    val listenerSub = HistoryCallback(info, ctx, hCallback)
                    val paramsSub = PurchaseRequestFactory.createOwnedPurchasesReq(2)
                    val paramsProduct = PurchaseRequestFactory.createOwnedPurchasesReq(1)
                    val itemsSubs = mutableListOf<String>()

                    // The paramsSub query runs first. On success, PurchaseQueryCallback takes
                    // paramsProduct and itemsSubs for what follows; failures go to
                    // PurchaseFailureListener.
                    val task = Iap.getIapClient(ctx).obtainOwnedPurchaseRecord(paramsSub)
                    task.addOnSuccessListener(
                        PurchaseQueryCallback(itemsSubs, ctx, paramsProduct, listenerSub)
                    )
                    task.addOnFailureListener(
                        PurchaseFailureListener(listenerSub, 1)
                    )
                }
                else -> throw IllegalArgumentException("Flavor non valido")
            }

            // apply is inline, so this returns from checkPurchases itself, and the DebugData
            // leaves only through the callbacks.
            return
        }
    }

    /**
     * Adapts the caller's lambda to ResultCallback, the type the purchase callbacks hold.
     */
    private class CallbackWrapper(
        private val delegate: (DebugData) -> Unit
    ) : ResultCallback {
        override fun onResult(result: DebugData) {
            delegate(result)
        }
    }

}

package app.billing

import android.content.Context
import com.huawei.hms.ads.HwAds
import com.huawei.hms.ads.RequestOptions
import com.huawei.hms.ads.consent.bean.AdProvider
import com.huawei.hms.ads.consent.constant.ConsentStatus

/**
 * Applies the user's ad consent to the global HMS ad request options and shows the consent dialog
 * when asked.
 */
class ConsentManager(val context: Context) {

    /**
     * Receives the consent status once it has been applied
     */
    interface ConsentChangeListener {
        fun onConsentChanged(consent: Int)
    }

    companion object {
        /**
         * Whether consent is required, as last reported by the consent SDK
         */
        var consentRequired: Boolean? = null
    }

    /**
     * While true, showConsentDialog does nothing. Showing the dialog sets it; the dialog's answer,
     * a choice or a failure, sets it back to false.
     */
    var dialogShown = false

    var consentDialog: ConsentDialog? = null

    var consentStatus: Int = ConsentStatus.UNKNOWN.value

    val providers = arrayListOf<AdProvider>()

    /**
     * Does nothing if a dialog was already shown or there are no providers to list. Touching
     * outside the dialog does not dismiss it.
     */
    fun showConsentDialog(list: List<AdProvider>?, listener: ConsentChangeListener?) {
        if (!dialogShown && !list.isNullOrEmpty()) {
            val dialog = ConsentDialog(context, list)
            dialog.setCanceledOnTouchOutside(false)
            dialog.listener = CallbackAdapter(this, listener)
            dialog.show()
            consentDialog = dialog
            dialogShown = true
        }
    }

    fun applyConsent(consent: Int, listener: ConsentChangeListener?) {
        // Starts from the current global options so other settings are kept, and uses a new
        // RequestOptions if none exist.
        var consentRequestOptions = HwAds.getRequestOptions()
        consentRequestOptions = consentRequestOptions ?: RequestOptions()

        // Under age promise: 0 = false. Non personalized ads: 0 = allow all, 1 = only non personalized
        consentRequestOptions = consentRequestOptions.toBuilder()
                .setTagForUnderAgeOfPromise(0)
                .setNonPersonalizedAd(if (consent == ConsentStatus.PERSONALIZED.value) {
                    0
                } else {
                    1
                })
                .build()
        // Affects every ad request made after this; the listener is told only once the options are
        // set.
        HwAds.setRequestOptions(consentRequestOptions)
        listener?.onConsentChanged(consent)
    }

    /**
     * Forwards the result of the consent dialog to the consent listener
     */
    internal class CallbackAdapter(
            private val manager: ConsentManager,
            private val listener: ConsentChangeListener?)
        : ConsentDialog.Listener {

        override fun requestSuccess(consentStatus: ConsentStatus?) {
            manager.dialogShown = false
            // A null status is ignored and the listener is not called.
            if (consentStatus != null) {
                manager.applyConsent(consentStatus.value, listener)
            }
        }

        override fun requestFail(description: String?) {
            // Lets the dialog be shown again and reports the status as UNKNOWN.
            manager.dialogShown = false

            listener?.onConsentChanged(ConsentStatus.UNKNOWN.value)
        }
    }
}

/*
 * Reacts to consent form events. It shows the form once it has loaded, and reports to the optional
 * callback: null when the form closes, or the error text.
 */
package ads

import android.app.Activity
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentStatus

class ConsentFormListenerImpl(
    private val manager: ConsentFormManager,
    private val callback: StringCallback?
): ConsentFormListener() {
    override fun onConsentFormLoaded() {
        // Consent form loaded successfully.
        val context = manager.context
        // Shows only for an Activity that is not finishing, or, if finishing, is not yet destroyed
        // while manager.canShow is false.
        if (context is Activity && (!context.isFinishing || (!context.isDestroyed && !manager.canShow)))
            manager.consentForm?.show()
    }
    override fun onConsentFormOpened() {
        // Consent form was displayed.
    }
    override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
        // Consent form was closed.
        callback?.onResult(null)
    }
    override fun onConsentFormError(errorDescription: String) {
        // Consent form error.
        callback?.onResult(errorDescription)
    }
}

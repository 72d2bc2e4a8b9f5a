/*
 * Decides, after a consent status refresh, whether to ask the user. In the EEA or an unknown
 * location, an UNKNOWN status loads the form. A prior choice, or a location outside the EEA,
 * reports null as success. A failed refresh reports an error string.
 */
package ads

import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus

class ConsentInfoListener(
    private val manager: ConsentFormManager,
    private val callback: StringCallback?
): ConsentInfoUpdateListener {
    override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
        // While canShow is set, the update is ignored and the callback is never called.
        if (manager.canShow)
            return

        // The consent form is only needed for EEA or unknown locations.
        if (ConsentInformation.getInstance(manager.context).isRequestLocationInEeaOrUnknown) {
            when (consentStatus) {
                ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED ->
                    // Previously consented.
                    callback?.onResult(null)
                ConsentStatus.UNKNOWN ->
                    manager.loadConsentForm { error -> callback?.onResult(error) }
            }
        }
        else
            // Outside the EEA there is nothing to ask.
            callback?.onResult(null)
    }
    override fun onFailedToUpdateConsentInfo(errorDescription: String?) {
        // The fixed text keeps a failure from reaching the callback as null, which would read as
        // success.
        callback?.onResult(errorDescription ?: "Failed to update consent info")
    }
}

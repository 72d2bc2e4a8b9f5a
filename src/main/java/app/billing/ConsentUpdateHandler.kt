/*
 * Turns an HMS consent-update result into request options and a listener call. Known statuses go
 * through applyConsent, unknown ones that need consent go to the dialog, and a failure reports
 * UNKNOWN without touching the ad request options.
 */
package app.billing

import app.billing.ConsentManager.ConsentChangeListener
import com.huawei.hms.ads.consent.bean.AdProvider
import com.huawei.hms.ads.consent.constant.ConsentStatus
import com.huawei.hms.ads.consent.inter.ConsentUpdateListener

/**
 * Stores the consent status and shows the consent dialog when consent is required but still unknown
 */
class ConsentUpdateHandler(
        private val manager: ConsentManager,
        private val listener: ConsentChangeListener?)
    : ConsentUpdateListener {

    override fun onSuccess(consentStatus: ConsentStatus, consentRequired: Boolean,
                           providers: MutableList<AdProvider>?) {
        manager.consentStatus = consentStatus.value
        ConsentManager.consentRequired = consentRequired
        if (providers != null) {
            manager.providers.clear()
            manager.providers.addAll(providers)
        }
        // If consent is required but the status is UNKNOWN and the providers are null or empty,
        // showConsentDialog does nothing, so the listener is not called at all.
        if (consentRequired) {
            if (consentStatus == ConsentStatus.UNKNOWN) {
                manager.showConsentDialog(providers, listener)
            } else {
                manager.applyConsent(consentStatus.value, listener)
            }
        } else {
            manager.applyConsent(consentStatus.value, listener)
        }
    }

    /**
     * Leaves the stored providers and consentRequired as they were.
     */
    override fun onFail(errorDescription: String?) {
        val consentStatus = ConsentStatus.UNKNOWN
        manager.consentStatus = consentStatus.value
        listener?.onConsentChanged(consentStatus.value)
    }
}

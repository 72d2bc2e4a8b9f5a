/*
 * Handles HMS consent-update results by copying the status, the required flag and the providers
 * into the ConsentManager. It shows the dialog only when consent is required and, unlike
 * ConsentUpdateHandler, never calls applyConsent itself. A failure just shows the error text in a
 * toast.
 */
package app.billing

import android.widget.Toast
import app.billing.ConsentManager.ConsentChangeListener
import com.huawei.hms.ads.consent.bean.AdProvider
import com.huawei.hms.ads.consent.constant.ConsentStatus
import com.huawei.hms.ads.consent.inter.ConsentUpdateListener

class ConsentToastListener(
        private val manager: ConsentManager,
        private val listener: ConsentChangeListener?)
    : ConsentUpdateListener {

    override fun onFail(errorDescription: String?) {
        Toast.makeText(manager.context, errorDescription,
                       Toast.LENGTH_LONG).show()
    }

    override fun onSuccess(consentStatus: ConsentStatus, consentRequired: Boolean,
                           providers: MutableList<AdProvider>?) {
        manager.consentStatus = consentStatus.value
        ConsentManager.consentRequired = consentRequired
        // A null list keeps the providers already stored.
        if (providers != null) {
            manager.providers.clear()
            manager.providers.addAll(providers)
        }
        if (consentRequired) {
            manager.showConsentDialog(providers, listener)
        }
    }
}

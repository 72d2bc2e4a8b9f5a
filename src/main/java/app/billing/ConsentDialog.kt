/*
 * Builds the whole dialog in init. Each button goes through choose, which stores the status in the
 * HMS consent SDK and only then tells the listener.
 */
package app.billing

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.huawei.hms.ads.consent.bean.AdProvider
import com.huawei.hms.ads.consent.constant.ConsentStatus
import com.huawei.hms.ads.consent.inter.Consent
import it.ettoregallina.spesaelettrica.huawei.R

/**
 * Asks the user for the HMS ads consent, listing the ad providers. Either choice is stored in the
 * consent SDK and reported to the listener; cancelling reports a failure.
 */
class ConsentDialog(context: Context, providers: List<AdProvider>) : AlertDialog(context) {

    interface Listener {
        fun requestSuccess(consentStatus: ConsentStatus?)
        fun requestFail(description: String?)
    }

    /**
     * Assigned after construction. If none is set, a choice is still stored but nobody is told,
     * and cancelling does nothing.
     */
    var listener: Listener? = null

    init {
        setTitle(R.string.consent_title)
        setMessage(context.getString(R.string.consent_message, providers.joinToString("\n") { it.name }))
        setButton(BUTTON_POSITIVE, context.getString(R.string.consent_personalized)) { _, _ ->
            choose(ConsentStatus.PERSONALIZED)
        }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.consent_non_personalized)) { _, _ ->
            choose(ConsentStatus.NON_PERSONALIZED)
        }
        // Only cancelling reaches here, for example with the back key; pressing a button does not
        // cancel the dialog.
        setOnCancelListener { listener?.requestFail("Consent dialog cancelled") }
    }

    private fun choose(status: ConsentStatus) {
        Consent.getInstance(context).setConsentStatus(status)
        listener?.requestSuccess(status)
    }
}

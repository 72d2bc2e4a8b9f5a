/*
 * Handles the outcome of restoring subscriptions on the license screen.
 */
package app.listeners

import android.widget.Toast
import app.store.ProManager
import it.Bratatix.spesaelettrica.ui.activity.ActivityLicenza
import it.ettoregallina.spesaelettrica.huawei.R
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import ui.ColoredToast

class RestoreSubscriptionsLambda(
    private val licenseActivity: ActivityLicenza
) : Lambda<Unit>(1), Function1<String?, Unit> {
    override operator fun invoke(result: String?) {
        // The restore preference's summary goes back to its description text whatever the result
        // is.
        licenseActivity.preferenceRipristinoSottoscrizioni.setSummary(R.string.butils_ripristina_sottoscrizione_descrizione)

        // A null result counts as success and marks PRO as available through ProManager; any other
        // string is shown as a long colored toast.
        if (result == null) {
            ProManager.getInstance(licenseActivity).setProStatus(true, licenseActivity, false)
        } else {
            ColoredToast.buildToast(licenseActivity, result, Toast.LENGTH_LONG).show()
        }
    }
}

/*
 * Reports the result of restoring subscriptions on the license screen.
 */
package app.listeners

import android.widget.Toast
import app.store.ProManager
import it.Bratatix.spesaelettrica.ui.activity.ActivityLicenza
import it.ettoregallina.spesaelettrica.huawei.R
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import ui.ColoredToast

class RestoreSubscriptionsResultLambda(
    private val licenseActivity: ActivityLicenza
) : Lambda<Unit>(1), Function1<String?, Unit> {
    override operator fun invoke(result: String?) {
        // The summary of the restore preference is reset first, for success and failure alike.
        licenseActivity.preferenceRipristinoSottoscrizioni.setSummary(R.string.butils_ripristina_sottoscrizione_descrizione)

        // Null means the restore worked, so ProManager sets PRO status to true; a non-null string
        // is the message shown in a long colored toast.
        if (result == null) {
            ProManager.getInstance(licenseActivity).setProStatus(true, licenseActivity, false)
        } else {
            ColoredToast.buildToast(licenseActivity, result, Toast.LENGTH_LONG).show()
        }
    }
}

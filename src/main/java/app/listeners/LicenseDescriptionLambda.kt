/*
 * Builds the text that describes a purchased product on the license screen, starting with the
 * product's localized name.
 */
package app.listeners

import android.content.Context
import app.billing2.ProductEntry
import it.Bratatix.spesaelettrica.ui.activity.ActivityLicenza
import it.ettoregallina.spesaelettrica.huawei.R
import java.text.DateFormat
import java.util.Locale
import kotlin.jvm.internal.Lambda

class LicenseDescriptionLambda(private val licenseActivity: ActivityLicenza) : Lambda<String>(1), Function1<ProductEntry, String> {
    override fun invoke(sku: ProductEntry): String {
        val context: Context = licenseActivity
        val report: String

        // With an expiration date, a second line holds the expiry label and the date; without one,
        // the name alone is returned.
        if (sku.expirationDate != null) {
            // Medium date style in the default locale of the JVM, which is not necessarily the
            // context's configured language.
            val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
            report = sku.getLocalizedName(context) + "\n" +
                    context.getString(R.string.butils_scadenza) + " " +
                    dateFormat.format(sku.expirationDate)
        } else {
            report = sku.getLocalizedName(context)
        }

        return report
    }
}

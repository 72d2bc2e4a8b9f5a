/*
 * Holds a purchased product's title, expiry and active flag, and derives a display name by
 * stripping the app name. The productIdentifier argument is accepted but not stored.
 */
package app.billing2

import android.content.Context
import android.content.res.Configuration
import it.ettoregallina.spesaelettrica.huawei.R
import java.util.Date
import java.util.Locale

class ProductEntry(val name: String, productIdentifier: String, val expirationDate: Date?, notActive: Boolean) {
    val isActive = !notActive

    fun getLocalizedName(context: Context): String {
        // The product title carries the app name in brackets, in English or in the current locale
        val conf = Configuration(context.resources.configuration)
        // A copy of the configuration is changed, so the context's own resources keep their
        // locale.
        conf.setLocale(Locale.ENGLISH)
        val englishAppName = context.createConfigurationContext(conf).resources.getString(R.string.app_name)
        // For example, a title "Pro (X)", where X is the app name, becomes "Pro". Both the English
        // and the current-locale app names are removed, case-sensitively, before trimming.
        var cleanName = name.replace("($englishAppName)", "", false)
                .replace("(${context.getString(R.string.app_name)})", "", false).trim()
        // For example, "rc_promo_pro_month" becomes "RC Promo_pro_month" and then "RC Promo
        // month".
        if (cleanName.contains("rc_promo")) {
            cleanName = cleanName.replace("rc_promo", "RC Promo", false)
                    .replace("_pro_", " ", false)
        }
        return cleanName
    }
}

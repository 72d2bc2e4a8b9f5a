/*
 * Only shows the dialog and records the user's choice in the "apprater" preferences. When show is
 * called is decided outside this class.
 */
package app.market

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import it.ettoregallina.spesaelettrica.huawei.R

/**
 * The rate prompt for stores without in-app review. The caller counts launches and days in prefs
 * against the R.integer.appirator_* values; the dialog offers rate (opens the store page and stops
 * the prompt), later (stores the time, so the prompt waits appirator_days_before_reminding) and
 * never (stops the prompt).
 */
class RateDialogHelper(val context: Context, @StringRes val appNameRes: Int, val storeLink: MarketLauncher?) {

    /**
     * Its own preference file, separate from the default one. The keys written are rateclicked,
     * dontshow and date_reminder_pressed, the last as milliseconds since the epoch.
     */
    val prefs: SharedPreferences = context.getSharedPreferences("apprater", Context.MODE_PRIVATE)
    var forceShow = false

    fun show() {
        val appName = context.getString(appNameRes)
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.rate_title, appName))
            .setMessage(context.getString(R.string.rate_message, appName))
            .setPositiveButton(R.string.rate_button) { _, _ ->
                prefs.edit().putBoolean("rateclicked", true).apply()
                // With a null storeLink the rate choice is still recorded, but no store page
                // opens.
                storeLink?.openOwnStore()
            }
            .setNeutralButton(R.string.rate_later) { _, _ ->
                prefs.edit().putLong("date_reminder_pressed", System.currentTimeMillis()).apply()
            }
            .setNegativeButton(R.string.rate_never) { _, _ ->
                prefs.edit().putBoolean("dontshow", true).apply()
            }
            .create()
            .show()
    }
}

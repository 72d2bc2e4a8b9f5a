package app.market

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.util.Log
import androidx.annotation.StringRes
import com.google.android.play.core.review.ReviewManagerFactory
import it.ettoregallina.spesaelettrica.huawei.R

/**
 * Gestisce la richiesta di recensione in-app tramite le API del Play Store.
 *
 * @param activity Activity nella quale la recensione deve essere mostrata.
 * @param appNameRes ID della stringa con il nome dell'applicazione.
 * @param storeLink Launcher del market da utilizzare.
 *
 * @property activity Activity nella quale la recensione deve essere mostrata.
 * @property appName Nome dell'applicazione.
 */
class InAppReviewHelper(
    val activity: Activity,
    @StringRes val appNameRes: Int,
    val storeLink: MarketLauncher?
) {
    val appName: String = activity.getString(appNameRes)
    val context: Context get() = activity
    val prefs: SharedPreferences = activity.getSharedPreferences("review_in_app_prefs", Context.MODE_PRIVATE)
    var reviewEnabled = false
    /**
     * True when the Play Store package is installed. A missing package throws
     * NameNotFoundException.
     */
    val hasPlayStore = try {
        activity.packageManager.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        false
    }

    var FIRST_DELAY_DAYS = 20
    var SECOND_DELAY_DAYS = 30
    var reviewRequested = false
    var forceShow = false
    val daysUntilPrompt: Int get() = FIRST_DELAY_DAYS
    val launchesUntilPrompt: Int = activity.resources.getInteger(R.integer.appirator_launches_until_prompt)

    /**
     * The in-app review flow serves only the Google store with the Play Store installed; other
     * stores use RateDialogHelper.
     */
    val useInAppReview: Boolean
        get() = hasPlayStore && storeLink?.store == MarketLauncher.StoreType.GOOGLE

    /**
     * Avvia il flusso di recensione in-app, se non è già stato richiesto.
     */
    fun show() {
        // Blocks a second launch only after a ReviewInfo has been obtained, so a failed request
        // leaves later calls free to retry. Calls made while a request is still pending are not
        // blocked.
        if (reviewRequested) return

        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->

            if (task.isSuccessful && task.result != null) {
                val reviewInfo = task.result
                // Set before the flow completes, so a launch that fails still counts as requested.
                reviewRequested = true
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener {
                    // Failures are only logged, and the user is shown nothing.
                    if (!it.isSuccessful) {
                        Log.w("InAppReviewHelper", "Market In-App Review error: ${it.exception}")
                    }
                }
            } else {
                Log.w("InAppReviewHelper", "Market Review Flow Error: ${task.exception}")
            }
        }
    }
}

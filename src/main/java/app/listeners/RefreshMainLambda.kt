/*
 * Ignores any error string passed in and calls ActivityMain.showAd for the held main activity.
 */
package app.listeners

import it.Bratatix.spesaelettrica.ui.activity.ActivityMain
import kotlin.jvm.internal.Lambda

class RefreshMainLambda(private val mainActivity: ActivityMain) : Lambda<Unit>(1), (String?) -> Unit {
    override fun invoke(error: String?) = ActivityMain.showAd(mainActivity)
}

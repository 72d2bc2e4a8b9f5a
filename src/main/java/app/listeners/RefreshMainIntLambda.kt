/*
 * Ignores the consent status it receives and calls ActivityMain.showAd for the held main activity.
 */
package app.listeners

import it.Bratatix.spesaelettrica.ui.activity.ActivityMain
import kotlin.jvm.internal.Lambda

class RefreshMainIntLambda(private val mainActivity: ActivityMain) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(consentStatus: Int) = ActivityMain.showAd(mainActivity)
}

/*
 * Timer task that, when fired on the timer thread, posts a UiRunnable for the activity onto its UI
 * thread.
 */
package ads

import app.support.UiRunnable
import it.Bratatix.firebaseutilsx.ActivityInternalInterstitial
import java.util.TimerTask

class InterstitialTimerTask(private val activity: ActivityInternalInterstitial): TimerTask() {
    override fun run() {
        activity.runOnUiThread(UiRunnable(activity))
    }
}

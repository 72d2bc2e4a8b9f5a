package it.Bratatix.spesaelettrica

import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Issue 11 job 5: the "Don't keep activities" warning of the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class DontKeepActivitiesTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theWarningOpensTheDeveloperOptionsOrCloses() {
        val app = RuntimeEnvironment.getApplication()
        // On a device Settings.System hands this moved key to Settings.Global; the host keeps
        // the System table apart, so the option is set where ActivityMain reads it.
        @Suppress("DEPRECATION")
        Settings.System.putInt(app.contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1)
        val activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("Don't keep activities"))

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }
}

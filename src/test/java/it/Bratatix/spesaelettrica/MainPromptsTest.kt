/*
 * Robolectric tests for the dialogs and side effects that opening ActivityMain starts: the
 * changelog, the rating prompt, the native ad, the update check and the "Don't keep activities"
 * warning. Each test seeds the default shared preferences or the "apprater" file, opens a fresh
 * ActivityMain, drains the main looper, and then inspects the showing dialog, the stored keys or
 * the started intent. The ad manager's singleton and the JosApps test state outlive a single
 * activity, so they are reset around every test to keep the tests independent of their order.
 */
package it.Bratatix.spesaelettrica

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.billing.NativeAdHolder
import app.billing.NativeAdManager as HuaweiAdManager
import com.huawei.hms.ads.nativead.NativeAd
import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain
import it.ettoregallina.spesaelettrica.huawei.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Main screen prompts (issue 11): changelog, rating, ads with consent, store update check, the
 * "Don't keep activities" warning.
 */
@RunWith(RobolectricTestRunner::class)
class MainPromptsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * The rating prompt keeps its counters in this file, apart from the default preferences:
     * launch_count, date_firstlaunch, versioncode, dontshow, date_reminder_pressed and
     * rateclicked.
     */
    private val rate get() = app.getSharedPreferences("apprater", Context.MODE_PRIVATE)

    /**
     * Dialogs and clicks post their work to the main looper, so every step that should show or
     * close something is followed by this drain.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): ActivityMain {
        // setup() runs create, start, resume and visible, so the prompts that the screen starts on
        // launch run here.
        val activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * Returns only a dialog that is still showing, so a dialog that was dismissed earlier reads as
     * null.
     */
    private fun showingDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as AlertDialog?

    @Before
    fun setUp() {
        // The ad manager is a shared singleton, so a manager left by an earlier test would be read
        // by the ad tests as if this screen had made it.
        HuaweiAdManager.instance = null
        JosApps.resetForTest()
    }

    @After
    fun tearDown() = JosApps.resetForTest()

    @Test
    fun changelogOnlyAfterAnUpdateAndOnce() {
        // On a fresh install no changelog shows, but the current version name is stored so that
        // later launches have a value to compare against.
        open()
        assertNull(showingDialog())
        assertEquals("1.0", prefs.getString("changelog_last_version", null))

        // Storing an older version name makes the next launch look like the first launch after an
        // update.
        prefs.edit().putString("changelog_last_version", "0.9").commit()
        open()
        val dialog = showingDialog()!!
        assertEquals(app.getString(R.string.changelog_title), dialog.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        // The message text begins with the current version name.
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("1.0"))
        assertEquals("1.0", prefs.getString("changelog_last_version", null))
        dialog.dismiss()

        // Clears Robolectric's record of the last dialog so the third launch cannot pick up the
        // changelog dialog again.
        ShadowDialog.reset()
        open()
        assertNull(showingDialog())
    }

    @Test
    fun rateDialogAfterLaunchesAndDaysAndNeverStopsIt() {
        prefs.edit().putString("changelog_last_version", "1.0").commit()
        val day = 24 * 60 * 60 * 1000L
        // Ten launches and a first launch ten days back make the prompt due, since it shows on the
        // next open.
        rate.edit().putLong("launch_count", 10).putLong("date_firstlaunch", System.currentTimeMillis() - 10 * day)
            .putInt("versioncode", 1).commit()
        open()
        val dialog = showingDialog()!!
        assertEquals(app.getString(R.string.rate_title, app.getString(R.string.app_name)), dialog.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        // The negative button stores dontshow, and the second open below shows that this flag
        // silences the prompt for good.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(rate.getBoolean("dontshow", false))

        ShadowDialog.reset()
        open()
        assertNull(showingDialog())
    }

    @Test
    fun rateButtonOpensTheStoreAndLaterWaits() {
        prefs.edit().putString("changelog_last_version", "1.0").commit()
        val day = 24 * 60 * 60 * 1000L
        rate.edit().putLong("launch_count", 10).putLong("date_firstlaunch", System.currentTimeMillis() - 10 * day)
            .putInt("versioncode", 1).commit()
        open()
        // The neutral button stores the time it was pressed, and an open straight after that shows
        // nothing.
        showingDialog()!!.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idle()
        assertTrue(rate.getLong("date_reminder_pressed", 0L) > 0L)
        ShadowDialog.reset()
        open()
        assertNull(showingDialog())

        // Moving the reminder time ten days back makes the prompt due again, so the positive
        // button can be tested.
        rate.edit().putLong("date_reminder_pressed", System.currentTimeMillis() - 10 * day).commit()
        open()
        showingDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(rate.getBoolean("rateclicked", false))
        // The positive button sets rateclicked and starts an ACTION_VIEW intent toward the store.
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
    }

    @Test
    fun unlicensedWithBandsAsksTheAdStandInAndShowsNoAd() {
        // A saved band list makes the screen ask for a native ad; with no license the manager gets
        // a loader but no ad, and the ad container stays GONE.
        prefs.edit().putString("json_costi_fasce_0", """[{"from":0,"to":0,"costo_kwh":0.2}]""")
            .putInt("tipo_fasce", 0).putString("changelog_last_version", "1.0").commit()
        val activity = open()
        val manager = HuaweiAdManager.instance
        assertNotNull(manager)
        assertNotNull(manager!!.adLoader)
        assertNull(manager.nativeAd)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.huawei_native_ad_container).visibility)
    }

    @Test
    fun aClosedScreenLeavesNoDeadAdNorItsLoaderInTheSharedManager() {
        prefs.edit().putString("json_costi_fasce_0", """[{"from":0,"to":0,"costo_kwh":0.2}]""")
            .putInt("tipo_fasce", 0).putString("changelog_last_version", "1.0").commit()
        val controller = Robolectric.buildActivity(ActivityMain::class.java).setup()
        idle()
        val manager = HuaweiAdManager.instance!!
        var destroyed = false
        // The fake ad records when destroy() is called, so the test can tell that closing the
        // screen released it.
        manager.nativeAd = NativeAdHolder(object : NativeAd() {
            override fun getTitle() = "Ad"
            override fun getMediaContent() = null
            override fun getAdSource() = "Source"
            override fun getCallToAction() = "Open"
            override fun destroy() { destroyed = true }
        })
        manager.adUnitId = "HUAWEI_AD_SLOT_ID"
        manager.loadedAt = System.currentTimeMillis()
        // Once the screen is destroyed, the shared manager must have destroyed the ad and dropped
        // both the ad and its loader, so a later screen does not reuse them.
        controller.pause().stop().destroy()
        assertTrue(destroyed)
        assertNull(manager.nativeAd)
        assertNull(manager.adLoader)
    }

    @Test
    fun updateCheckShowsTheDialogOnlyWhenTheStoreOffersAnUpdate() {
        open()
        assertNull(JosApps.updateDialogShownForTest())

        // Only after an upgrade info is offered does the next launch record a shown update dialog;
        // the first launch, with nothing offered, records none.
        JosApps.offerUpdateForTest(ApkUpgradeInfo())
        open()
        assertNotNull(JosApps.updateDialogShownForTest())
    }

    @Test
    fun dontKeepActivitiesWarningOpensDeveloperOptionsOrCloses() {
        // ActivityMain reads the moved key through Settings.System (a device hands it to Global)
        Settings.System.putInt(app.contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1)
        // The warning title is a literal string here, not a string resource.
        val activity = open()
        val dialog = showingDialog()!!
        assertEquals("Attention!", dialog.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The positive button opens the developer options.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // The negative button finishes the screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }
}

/*
 * Robolectric tests run ActivitySplash, the launcher entry, and follow where it sends the user. It
 * may go to the main screen without a licence, or to the store page or billing screen for an
 * azione extra. It may also convert old kWh prices into bands once, or show a warning dialog when
 * an installed pro key is refused. Before each test the Iap state and the ProManager singleton are
 * reset, and activity checks are turned on, so starting an activity the package manager does not
 * know fails as it would on a device. splash builds the activity and advances the main looper one
 * second, which the tests need before the next screen has been started.
 */
package it.Bratatix.spesaelettrica

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.preference.PreferenceManager
import androidx.appcompat.app.AlertDialog
import app.store.ProManager
import com.huawei.hms.iap.Iap
import it.Bratatix.spesaelettrica.ui.activity.ActivityBilling
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain
import it.Bratatix.spesaelettrica.ui.activity.ActivitySplash
import it.Bratatix.spesaelettrica.utils.BandManager
import it.ettoregallina.spesaelettrica.huawei.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/**
 * Issue 2: the start, from the launcher's splash to the main screen, with the unpaid stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun fresh() {
        Iap.resetForTest()
        // the licence manager keeps the first context it is given: let it take this test's application
        ProManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // on a phone an activity that is not installed cannot be started
        shadowOf(app).checkActivities(true)
    }

    private fun splash(intent: Intent = Intent(app, ActivitySplash::class.java)): ActivitySplash {
        val activity = Robolectric.buildActivity(ActivitySplash::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        return activity
    }

    /**
     * Pops the oldest started intent; gives null once the queue is empty.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun theLauncherSplashOpensTheMainScreenUnlicensed() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The manifest's launcher intent must resolve to the splash, not straight to the main
        // screen.
        assertEquals(ActivitySplash::class.java.name, app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name)
        splash()
        assertEquals(ActivityMain::class.java.name, nextStarted().component!!.className)
        // first run: the unpaid IAP stand-in owns nothing
        assertEquals(5793, prefs.getInt("SETTINGS_TYPE", 0))
        assertFalse(ProManager.getInstance(app).isProAvailable)
        // The primo_avvio flag in the primo_avvio preferences file is cleared after the first run.
        assertFalse(app.getSharedPreferences("primo_avvio", Context.MODE_PRIVATE).getBoolean("primo_avvio", true))
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        // Without a licence the main screen stays open instead of finishing.
        assertFalse(main.isFinishing)
    }

    @Test
    fun aLaterRunReadsTheCacheAndEndsUnlicensed() {
        app.getSharedPreferences("primo_avvio", Context.MODE_PRIVATE).edit().putBoolean("primo_avvio", false).commit()
        // Three cached hlpc values: none (putString with null removes the key), a short string,
        // and a long one with characters outside Base64.
        for (hlpc in listOf(null, "short", "0123456789012345678901%%not base64%%")) {
            // SETTINGS_TYPE is reset to 0 before each run, so 5793 afterwards shows that this run
            // wrote it.
            prefs.edit().putString("hlpc", hlpc).putInt("SETTINGS_TYPE", 0).commit()
            splash()
            assertEquals(ActivityMain::class.java.name, nextStarted().component!!.className)
            assertEquals(5793, prefs.getInt("SETTINGS_TYPE", 0))
        }
    }

    @Test
    fun theActionExtrasOpenTheStoreOrTheBillingScreen() {
        // a phone has a browser for the store's web page
        shadowOf(app).checkActivities(false)
        val store = splash(Intent(app, ActivitySplash::class.java).putExtra("azione", "store"))
        val storeIntent = nextStarted()
        assertEquals(Intent.ACTION_VIEW, storeIntent.action)
        assertTrue(storeIntent.dataString!!.startsWith("https://appgallery.huawei.com/"))
        // The splash finishes after handing over to the store page.
        assertTrue(store.isFinishing)

        val billing = splash(Intent(app, ActivitySplash::class.java).putExtra("azione", "billing_page"))
        assertEquals(ActivityBilling::class.java.name, nextStarted().component!!.className)
        assertTrue(billing.isFinishing)
    }

    @Test
    fun legacyPricesBecomeFlatBandsOnce() {
        app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
            .putString("costo_kwh", "0.2").putString("costo_kwh2", "0.3").commit()
        splash()
        val bands = BandManager.create(app, 0)
        assertEquals(2, bands.getCount())
        assertEquals(0.2, bands.getPricePerKwh(0), 1e-9)
        assertEquals(0.3, bands.getPricePerKwh(1), 1e-9)
        assertTrue(prefs.getBoolean("compatibilita_build35_eseguita", false))

        // A third price added after the conversion is ignored: with compatibilita_build35_eseguita
        // set, the count stays 2.
        app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putString("costo_kwh3", "0.4").commit()
        splash()
        assertEquals(2, BandManager.create(app, 0).getCount())
    }

    @Test
    fun aProKeyThatTheCheckRefusesGivesTheNotValidDialog() {
        val pkg = app.getString(R.string.pkgsek)
        val activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.MainActivityPro" }
        // Installs the package named by pkgsek with versionCode 20 and a MainActivityPro activity;
        // addOrUpdateActivity lets that activity resolve while activity checks are on.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            @Suppress("DEPRECATION")
            versionCode = 20
            activities = arrayOf(activityInfo)
        })
        shadowOf(app.packageManager).addOrUpdateActivity(activityInfo)
        val activity = splash()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("$pkg.MainActivityPro", request.intent.component!!.className)
        // Answers the request with RESULT_OK but an empty intent, which the check refuses.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.attenzione), dialog.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // the start stops on the dialog: the main screen is not opened
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(started.contains(ActivityMain::class.java.name))
    }
}

/*
 * Exercises the licence, billing and pro-key screens against the purchase library's test hooks,
 * with every test starting with nothing owned. Iap.resetForTest runs before and after each test,
 * and the ProManager singleton is cleared by reflection so it binds to the running test's
 * application. Results are read through preference rows, toasts with a custom layout, the latest
 * dialog and the next started intent, with the main looper idled after each action so posted
 * callbacks finish before the checks. The restore test follows the preference cache it writes into
 * a later splash start.
 */
package it.Bratatix.spesaelettrica

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import app.store.ProManager
import com.huawei.hms.iap.Iap
import it.Bratatix.butils.SkuView
import it.Bratatix.spesaelettrica.ui.activity.ActivityBilling
import it.Bratatix.spesaelettrica.ui.activity.ActivityLicenza
import it.Bratatix.spesaelettrica.ui.activity.ActivityProKey
import it.Bratatix.spesaelettrica.ui.activity.ActivitySplash
import it.ettoregallina.spesaelettrica.huawei.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Issue 10: the licence, billing and pro-key screens against the unpaid HMS IAP stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LicenceBillingTest {
    /**
     * JUnit builds a new instance per test, so app and prefs belong to the running test's
     * application.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun nothingOwned() {
        // Clears whatever the Iap test hooks were given, so each test starts with no purchase and
        // no price set.
        Iap.resetForTest()
        // the licence manager keeps the first context it is given: let it take this test's application
        ProManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Resets again after the test, so later test classes do not see purchases or prices reported
     * here.
     */
    @After
    fun reset() = Iap.resetForTest()

    /**
     * Runs every task queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Delegates to preferenceRow; the tests use the returned row's summaryView and performClick.
     */
    private fun row(activity: ActivityLicenza, titleRes: Int) = preferenceRow(activity, titleRes)

    private fun openLicence(): ActivityLicenza {
        val activity = Robolectric.buildActivity(ActivityLicenza::class.java).setup().get()
        // Idled so the work the screen posts at start, such as its warning dialog and plan
        // summary, is done before the checks.
        idle()
        return activity
    }

    /**
     * The app's toasts use a custom layout, so the text is read from its textView rather than the
     * toast's default message.
     */
    private fun latestToastText() =
        ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.textView).text.toString()

    @Test
    fun licenceScreenShowsTheFreePlanAndTheStoreWarning() {
        val activity = openLicence()
        // With nothing owned, the current-plan row must show the free plan.
        assertEquals(app.getString(R.string.butils_piano_free),
            row(activity, R.string.butils_piano_corrente).summaryView.text.toString())
        // The licence screen opens a warning dialog at start, whose message begins with the first
        // part of the store warning.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertTrue(message.startsWith(app.getString(R.string.butils_store_non_consentito_part1)))
    }

    @Test
    fun restoreWithNothingOwnedShowsTheToastAndTheSummaryBack() {
        val activity = openLicence()
        val restore = row(activity, R.string.butils_ripristina_sottoscrizione)
        restore.performClick()
        idle()
        // A restore with nothing owned ends with the cannot-verify toast.
        assertEquals(app.getString(R.string.butils_impossibile_verificare_acquisti), latestToastText())
        // The row's summary must return to its description once the restore ends.
        assertEquals(app.getString(R.string.butils_ripristina_sottoscrizione_descrizione), restore.summaryView.text.toString())
        // SETTINGS_TYPE must not become 7954 when the restore finds nothing.
        assertNotEquals(7954, prefs.getInt("SETTINGS_TYPE", 0))
    }

    @Test
    fun restoreWithAnOwnedPurchaseWritesTheCacheThatTheNextSplashReads() {
        // The 30L literal keeps the product in Long: 30 × 24 × 3600 × 1000 is 2 592 000 000, above
        // Int.MAX_VALUE (2 147 483 647), so an Int product would overflow; the expiry lies 30 days
        // ahead.
        val purchase = JSONObject()
            .put("productId", "electricalcost.pro.1year").put("productName", "PRO 1 year")
            .put("kind", 2).put("purchaseState", 0).put("subIsValid", true)
            .put("expirationDate", System.currentTimeMillis() + 30L * 24 * 3600 * 1000).toString()
        // From here on the Iap hooks report this purchase as owned.
        Iap.reportOwnedPurchaseForTest(purchase)

        val activity = openLicence()
        row(activity, R.string.butils_ripristina_sottoscrizione).performClick()
        idle()

        val hlpc = prefs.getString("hlpc", null)!!
        // The cache is decoded by dropping its first 22 characters, Base64-decoding the rest as
        // UTF-8 and parsing a JSON array, which must hold exactly the purchase string given above.
        val cached = JSONArray(String(Base64.decode(hlpc.substring(22), Base64.DEFAULT), Charsets.UTF_8))
        assertEquals(1, cached.length())
        assertEquals(purchase, cached.getString(0))
        // After a successful restore SETTINGS_TYPE reads 7954, while the screen's isLicensed stays
        // false.
        assertEquals(7954, prefs.getInt("SETTINGS_TYPE", 0))
        assertFalse(activity.isLicensed)

        // the licence screen now shows the cached plan
        val plan = row(openLicence(), R.string.butils_piano_corrente).summaryView.text.toString()
        // A fresh licence screen must show the product name, a newline, then the expiry label.
        assertTrue(plan, plan.startsWith("PRO 1 year\n" + app.getString(R.string.butils_scadenza)))

        // a later start reads the cache instead of asking the store
        Iap.resetForTest()
        // Sets the primo_avvio flag to false and zeroes SETTINGS_TYPE. Iap now owns nothing, so a
        // 7954 read after the splash can only come from the cache.
        app.getSharedPreferences("primo_avvio", Context.MODE_PRIVATE).edit().putBoolean("primo_avvio", false).commit()
        prefs.edit().putInt("SETTINGS_TYPE", 0).commit()
        // no pro-key app answers, so the splash goes on to the purchase check
        shadowOf(app).checkActivities(true)
        // The splash is built after the reset, so it can find the purchase only through the cached
        // preference.
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        idle()
        assertEquals(7954, prefs.getInt("SETTINGS_TYPE", 0))
        assertFalse(splash.isLicensed)
    }

    @Test
    fun billingScreenListsThreeProductsATapEndsInTheErrorMessageAndItsButtonsWork() {
        // Only the lifetime product gets a price, 24990000 in EUR; the check below needs only a
        // formatted price containing 24.
        Iap.setProductPriceForTest("electricalcost.pro.lifetime", 24990000L, "EUR")
        val activity = Robolectric.buildActivity(ActivityBilling::class.java).setup().get()
        idle()

        // The three products: quarterly, yearly and lifetime.
        val skus = listOf(R.id.sku_trimestrale_view, R.id.sku_annuale_view, R.id.sku_lifetime_view)
            .map { activity.findViewById<SkuView>(it) }
        skus.forEach {
            assertEquals(View.VISIBLE, it.visibility)
            assertTrue(it.isEnabled)
        }
        // The progress layout must be gone once the products have loaded.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_layout).visibility)
        assertEquals(app.getString(R.string.butils_aggiorna_pro),
            activity.findViewById<View>(R.id.top_billing_view).findViewById<TextView>(R.id.title_textview).text.toString())
        assertEquals(app.getString(R.string.butils_lifetime), skus[2].nomeSku)
        assertTrue(skus[2].prezzoSku!!.contains("24"))
        // The quarterly product has no price set, and its shown price must still contain a 0.
        assertTrue(skus[0].prezzoSku!!.contains("0"))

        // Tapping the first product starts a purchase, which ends in the cannot-manage-purchases
        // toast, and the screen must stay open with the product still enabled.
        skus[0].findViewById<RelativeLayout>(R.id.relative_layout).performClick()
        idle()
        assertEquals(app.getString(R.string.butils_impossibile_gestire_acquisti), latestToastText())
        assertTrue(skus[0].isEnabled)
        assertFalse(activity.isFinishing)

        // the subscriptions button opens the Huawei address, "keep ads" closes the screen
        activity.findViewById<View>(R.id.button_store_subscriptions).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, next.action)
        // The subscriptions address carries the app's own package name.
        assertEquals("pay://com.huawei.hwid.external/subscriptions?package=" + app.packageName, next.dataString)
        activity.findViewById<View>(R.id.button_mantieni_annunci).performClick()
        // The keep-ads button finishes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun proKeyButtonOpensTheStorePageOfTheProKey() {
        // with AppGallery installed the store page opens in it
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.huawei.appmarket" })
        val activity = Robolectric.buildActivity(ActivityProKey::class.java).setup().get()
        activity.findViewById<Button>(R.id.prokey_button).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, next.action)
        // The page id is the package name held in the pkgsek_h string resource.
        assertEquals("appmarket://details?id=" + app.getString(R.string.pkgsek_h), next.dataString)
    }
}

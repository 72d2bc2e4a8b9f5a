/*
 * Robolectric tests open the settings screen ActivityImpostazioni and drive one item each: the
 * language and currency lists, the changelog checkbox, the cost and licence rows, the reset
 * confirmation, the ads consent row and the options menu. choose clicks a list row, waits for its
 * dialog and clicks the entry whose label matches, so a test names entries as the user sees them.
 * Results are read back from the default shared preferences, from a newly opened activity, or from
 * the started-activity queue of the application shadow.
 */
package it.Bratatix.spesaelettrica

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.billing.ConsentManager
import it.Bratatix.spesaelettrica.ui.activity.ActivityImpostazioni
import it.Bratatix.spesaelettrica.ui.activity.ActivityLicenza
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain
import it.Bratatix.spesaelettrica.ui.activity.ActivitySceltaTipoFasciaCosto
import it.Bratatix.spesaelettrica.ui.activity.ActivitySplash
import it.Bratatix.spesaelettrica.utils.Lingue
import it.ettoregallina.spesaelettrica.huawei.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import preferences.CheckBoxPreference
import preferences.ListPreference

/**
 * Issue 7: the settings screen and its items.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    private fun open() = Robolectric.buildActivity(ActivityImpostazioni::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun row(activity: ActivityImpostazioni, titleRes: Int) = preferenceRow(activity, titleRes)

    private fun choose(activity: ActivityImpostazioni, titleRes: Int, entry: String) {
        row(activity, titleRes).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        // first throws NoSuchElementException when no entry has that label, which fails the test.
        // The item click passes a null view, with the position as the id.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == entry }
        list.performItemClick(null, position, position.toLong())
        idle()
    }

    @Test
    fun languageIsStoredAsALocaleTagAndRestartsTheMainScreen() {
        val activity = open()
        // The list shows language names, so the Italian entry is looked up by tag and clicked by
        // its name.
        val italian = Lingue.values.first { it.localeTag == "it" }
        choose(activity, R.string.lingua, italian.name)
        assertEquals("it", prefs.getString("language", null))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ActivityMain::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        val main = Robolectric.buildActivity(ActivityMain::class.java, next).setup().get()
        // Creating ActivityMain from that intent must give it the Italian locale.
        assertEquals("it", main.resources.configuration.locales[0].language)
    }

    @Test
    fun currencyIsStored() {
        val activity = open()
        choose(activity, R.string.valuta, "€")
        assertEquals("€", prefs.getString("valuta", null))
        // A new activity shows the stored currency as the row's summary.
        assertEquals("€", (row(open(), R.string.valuta) as ListPreference).summaryView.text.toString())
    }

    @Test
    fun changelogAtStartStaysUnticked() {
        val activity = open()
        val box = row(activity, R.string.changelog_avvio) as CheckBoxPreference
        // The box is ticked when nothing is stored. One click stores false under
        // changelog_all_avvio, and a new activity reads it back unticked.
        assertTrue(box.checkBox.isChecked)
        box.performClick()
        assertFalse(prefs.getBoolean("changelog_all_avvio", true))
        assertFalse((row(open(), R.string.changelog_avvio) as CheckBoxPreference).checkBox.isChecked)
    }

    @Test
    fun costAndLicenceEntriesOpenTheirScreens() {
        val activity = open()
        row(activity, R.string.configura_costi).performClick()
        assertEquals(ActivitySceltaTipoFasciaCosto::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The licence row is clicked on a second activity; each check pops one start off the
        // application's queue.
        val other = open()
        row(other, R.string.licenza).performClick()
        assertEquals(ActivityLicenza::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun resetClearsThePreferencesAndTheData() {
        prefs.edit().putString("valuta", "€").commit()
        val template = File(app.filesDir, "Templates/casa.xml")
        template.parentFile!!.mkdirs()
        template.writeText("<template/>")
        val activity = open()
        row(activity, R.string.reset_app_titolo).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // all is empty: the reset leaves no key at all, not even ones written while the screen
        // opened.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).all.isEmpty())
        assertFalse(template.exists())
        // After the reset the app starts again from ActivitySplash.
        assertEquals(ActivitySplash::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun adsConsentShowsOnlyWhenRequiredAndAsksTheStandIn() {
        ConsentManager.consentRequired = false
        // ConsentManager.consentRequired is read when the screen opens, so each case sets it
        // before open(); false hides the row as GONE.
        assertEquals(View.GONE, row(open(), R.string.consenso_annunci_personalizzati).visibility)
        ConsentManager.consentRequired = true
        val consent = row(open(), R.string.consenso_annunci_personalizzati)
        assertEquals(View.VISIBLE, consent.visibility)
        consent.performClick()
        idle()
        // the stand-in answers that consent is not required
        assertEquals(false, ConsentManager.consentRequired)
    }

    @Test
    fun theOptionsMenuHasNoSettingsItem() {
        val activity = open()
        assertNull(shadowOf(activity).optionsMenu.findItem(R.id.impostazioni))
    }
}

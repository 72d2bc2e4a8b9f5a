/*
 * Robolectric tests for the main screen: its list of loads, the line that each load shows, the
 * three result tables, clearing all loads, the menu of each load, the drawer, the options menu,
 * back and the currency. Helpers write the band list, band type and currency into the default
 * preferences, open ActivityMain with the load-name counter reset, type values into a CaricoView,
 * and read a result table as a map from label to result. After each input the main looper is
 * drained, and the assertions compare the formatted text against worked numbers derived from the
 * band prices.
 */
package it.Bratatix.spesaelettrica

import android.content.DialogInterface
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.ui.CaricoView
import com.google.android.material.navigation.NavigationView
import it.Bratatix.allapplicationx.ActivityAllApps
import it.Bratatix.spesaelettrica.ui.activity.ActivityAbout
import it.Bratatix.spesaelettrica.ui.activity.ActivityBilling
import it.Bratatix.spesaelettrica.ui.activity.ActivityFaq
import it.Bratatix.spesaelettrica.ui.activity.ActivityImpostazioni
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain
import it.ettoregallina.spesaelettrica.huawei.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Issue 3: the loads of the main screen, their lines, the result tables, clear all, the per-load
 * menu, the drawer, the options menu, back and the currency.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The kilowatt-hour unit as the app formats it, so the expected strings follow the resource
     * rather than a fixed spelling.
     */
    private val kwh get() = app.getString(R.string.unit_kilowatt_hour)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Saves the band prices as JSON under a key that includes the band type, selects that type,
     * and sets the currency; commit() writes them before the activity reads them.
     */
    private fun bands(type: Int, json: String, currency: String = "€") {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("json_costi_fasce_$type", json)
            .putInt("tipo_fasce", type)
            .putString("valuta", currency)
            .commit()
    }

    /**
     * Type 0 with two prices, 0.2 and 0.3 per kWh; the from/to bounds are zero, and the band a
     * load uses comes from its spinner.
     */
    private fun flatBands() = bands(0, """[{"from":0,"to":0,"costo_kwh":0.2},{"from":0,"to":0,"costo_kwh":0.3}]""")

    private fun open(): ActivityMain {
        // The counter that names new loads is static, so it is reset here so that a second load is
        // always numbered 2, whatever earlier tests added.
        CaricoView.nomeCaricoCounter = 0
        val activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        idle()
        return activity
    }

    private fun loads(activity: ActivityMain) = activity.findViewById<LinearLayout>(R.id.carichi_layout)

    private fun load(activity: ActivityMain, i: Int) = loads(activity).getChildAt(i) as CaricoView

    /**
     * Quantity defaults to 1, so in the tests below energy is power × hours × days; for example
     * 1000 W × 2 h × 30 d = 60 kWh.
     */
    private fun fill(load: CaricoView, power: String, hours: String, days: String, quantity: String = "1") {
        load.caricoEditText.setText(power)
        load.tempoEditText.setText(hours)
        load.giorniEditText.setText(days)
        load.quantitaEditText.setText(quantity)
        // Draining the looper lets the work posted by these edits update the load line and the
        // tables before the assertions read them.
        idle()
    }

    /** label -> result of each row of a result table. */
    private fun rows(activity: ActivityMain, id: Int): Map<String, String> {
        // A TableRow gives its label and result, and any other child is taken to be a single
        // TextView, such as the notice shown when the total goes past the last tier, which maps to
        // an empty result.
        val table = activity.findViewById<TableLayout>(id)
        val map = LinkedHashMap<String, String>()
        for (i in 0 until table.childCount) {
            val row = table.getChildAt(i)
            if (row is TableRow) {
                map[row.findViewById<TextView>(R.id.etichettaTextView).text.toString()] =
                    row.findViewById<TextView>(R.id.risultatoTextView).text.toString()
            } else {
                map[(row as TextView).text.toString()] = ""
            }
        }
        return map
    }

    /**
     * Builds a row label of the form "<res> <band word> <n>:", for example the spending label for
     * band 1.
     */
    private fun label(res: Int, band: Int) = "${app.getString(res)} ${app.getString(R.string.fascia)} $band:"

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun addingALoadNamesItAndTheClearButtonShowsFromTwoLoads() {
        flatBands()
        val activity = open()
        val add = activity.findViewById<Button>(R.id.aggiungi_carico_button)
        assertTrue(add.isEnabled)
        assertEquals(1, loads(activity).childCount)
        // The clear button is hidden while there is only one load.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cancella_tutto_button).visibility)
        add.performClick()
        idle()
        assertEquals(2, loads(activity).childCount)
        // The new load is named with the load-name string followed by the counter, which is 2
        // because open() reset it.
        assertEquals("${app.getString(R.string.nome_carico)} 2", load(activity, 1).etichettaEditText.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cancella_tutto_button).visibility)
    }

    @Test
    fun withoutBandsNoLoadCanBeAddedAndTheTablesHide() {
        // With empty preferences there are no bands, so the screen adds no load, disables adding
        // and hides the totals.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
        val activity = open()
        assertFalse(activity.findViewById<Button>(R.id.aggiungi_carico_button).isEnabled)
        assertEquals(0, loads(activity).childCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.risultati_totali_tablelayout).visibility)
    }

    @Test
    fun aLoadLineAndTheResultTablesWithFlatBands() {
        flatBands()
        val activity = open()
        // 1000 W × 2 h × 30 d = 60 kWh, and at 0.2 per kWh in band 1 that costs 12.
        fill(load(activity, 0), "1000", "2", "30")
        assertEquals("60 $kwh - 12 €", load(activity, 0).kwhTextView.text.toString())

        val perBand = rows(activity, R.id.risultati_fasce_table_layout)
        assertEquals("60 $kwh", perBand[label(R.string.consumo, 1)])
        assertEquals("12 €", perBand[label(R.string.spesa, 1)])
        // Band 2 has no load yet, so its row reads 0.
        assertEquals("0 $kwh", perBand[label(R.string.consumo, 2)])
        val totals = rows(activity, R.id.risultati_totali_tablelayout)
        assertEquals("60 $kwh", totals[app.getString(R.string.consumo_totale)])
        assertEquals("12 €", totals[app.getString(R.string.spesa_totale)])
        val periods = rows(activity, R.id.risultati_a_tempo_tablelayout)
        // The period rows divide by the 30 days: 60/30 = 2 kWh and 0.4 a day, 14 kWh a week, 60
        // kWh for a 30-day month, and 2 × 365 = 730 kWh and 146 a year.
        assertEquals("2 $kwh", periods[app.getString(R.string.consumo_giornaliero)])
        assertEquals("0.4 €", periods[app.getString(R.string.costo_giornaliero)])
        assertEquals("14 $kwh", periods[app.getString(R.string.consumo_settimanale)])
        assertEquals("60 $kwh", periods[app.getString(R.string.consumo_mensile)])
        assertEquals("730 $kwh", periods[app.getString(R.string.consumo_annuo)])
        assertEquals("146 €", periods[app.getString(R.string.costo_annuo)])

        // a second load in band 2
        activity.findViewById<Button>(R.id.aggiungi_carico_button).performClick()
        // The new load starts in band 1, so its spinner is moved to band 2 before its values are
        // entered.
        idle()
        load(activity, 1).fasciaOrariaSpinner.setSelection(1)
        fill(load(activity, 1), "500", "4", "30")
        // 500 W × 4 h × 30 d = 60 kWh at 0.3 = 18, and the total spending becomes 12 + 18 = 30.
        assertEquals("60 $kwh - 18 €", load(activity, 1).kwhTextView.text.toString())
        val perBand2 = rows(activity, R.id.risultati_fasce_table_layout)
        assertEquals("60 $kwh", perBand2[label(R.string.consumo, 2)])
        assertEquals("18 €", perBand2[label(R.string.spesa, 2)])
        assertEquals("30 €", rows(activity, R.id.risultati_totali_tablelayout)[app.getString(R.string.spesa_totale)])
    }

    @Test
    fun amperesWithVoltageAndCosPhi() {
        flatBands()
        val activity = open()
        val load = load(activity, 0)
        // Spinner position 2 switches the input to amperes, which shows the voltage row and brings
        // in cos φ.
        load.caricoSpinner.setSelection(2)
        idle()
        assertEquals(View.VISIBLE, load.tensioneTableRow.visibility)
        load.tensioneEditText.setText("230")
        load.cosPhiEditText.setText("0.9")
        fill(load, "10", "1", "1")
        // 10 A × 230 V × 0.9 = 2070 W, and over 1 h and 1 day that is 2.07 kWh; at 0.2 per kWh the
        // cost of 0.414 is shown as 0.41.
        assertEquals("2.07 $kwh - 0.41 €", load.kwhTextView.text.toString())
        load.tipoCorrenteSpinner.setSelection(1)
        idle()
        // With the current type at position 1, 2.07 × √3 ≈ 3.59 kWh, and 3.585 × 0.2 ≈ 0.72.
        assertEquals("3.59 $kwh - 0.72 €", load.kwhTextView.text.toString())

        // A cos φ above 1 is refused with an alert instead of a result.
        load.cosPhiEditText.setText("1.5")
        idle()
        val dialog = latestAlert()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.cosphi_non_valido),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun tiersFillInOrderAndATotalPastTheLastTierShowsTheNotice() {
        // Type 1 is tiered: 0–100 kWh at 0.2, then 100–200 kWh at 0.3, and each tier fills before
        // the next one starts.
        bands(1, """[{"from":0,"to":100,"costo_kwh":0.2},{"from":100,"to":200,"costo_kwh":0.3}]""")
        val activity = open()
        fill(load(activity, 0), "1000", "5", "30")
        // With tiers the load line shows no cost: 1000 W × 5 h × 30 d = 150 kWh.
        assertEquals("150 $kwh", load(activity, 0).kwhTextView.text.toString())
        val perBand = rows(activity, R.id.risultati_fasce_table_layout)
        assertEquals("20 €", perBand["${app.getString(R.string.spesa)} ${app.getString(R.string.fascia)} 1 (0-100 $kwh):"])
        // The first 100 kWh cost 100 × 0.2 = 20 and the other 50 cost 50 × 0.3 = 15, for 35 in
        // all.
        assertEquals("15 €", perBand["${app.getString(R.string.spesa)} ${app.getString(R.string.fascia)} 2 (100-200 $kwh):"])
        assertEquals("35 €", rows(activity, R.id.risultati_totali_tablelayout)[app.getString(R.string.spesa_totale)])

        // 50 days give 250 kWh, past the 200 kWh end of the last tier, so the band table shows
        // only the notice row.
        load(activity, 0).giorniEditText.setText("50")
        idle()
        assertEquals(mapOf(app.getString(R.string.totale_non_gestito_dalle_fasce) to ""),
            rows(activity, R.id.risultati_fasce_table_layout))
    }

    @Test
    fun anEmptyLoadCountsNothingAndTheLoadsAfterItStillCount() {
        bands(1, """[{"from":0,"to":100,"costo_kwh":0.2},{"from":100,"to":200,"costo_kwh":0.3}]""")
        val activity = open()
        // only the empty load: no energy, so no cost a day rather than NaN
        assertEquals("0 €", rows(activity, R.id.risultati_a_tempo_tablelayout)[app.getString(R.string.costo_giornaliero)])
        // The first load stays empty, and the filled second load alone gives the 150 kWh and 35
        // from the tiered example above.
        activity.findViewById<Button>(R.id.aggiungi_carico_button).performClick()
        idle()
        fill(load(activity, 1), "1000", "5", "30")
        val totals = rows(activity, R.id.risultati_totali_tablelayout)
        assertEquals("150 $kwh", totals[app.getString(R.string.consumo_totale)])
        assertEquals("35 €", totals[app.getString(R.string.spesa_totale)])
    }

    @Test
    fun clearAllAsksThenLeavesOneEmptyLoad() {
        flatBands()
        val activity = open()
        fill(load(activity, 0), "1000", "2", "30")
        activity.findViewById<Button>(R.id.aggiungi_carico_button).performClick()
        idle()
        activity.findViewById<Button>(R.id.cancella_tutto_button).performClick()
        idle()
        // Nothing is cleared until the confirmation's positive button; after it, one blank load is
        // left and the clear button hides again.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, loads(activity).childCount)
        assertEquals("", load(activity, 0).caricoEditText.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cancella_tutto_button).visibility)
    }

    /** Clicks an item of the popup menu that shows in the top window. */
    private fun clickPopupItem(position: Int) {
        // The popup menu opens in a window of its own, taken here as the last root view registered
        // with the window manager, and its item list is found inside that window.
        val windows = WindowManagerGlobal.getInstance()
        val list = listIn(windows.getRootView(windows.viewRootNames.last()))!!
        list.performItemClick(null, position, list.adapter.getItemId(position))
        idle()
    }

    /**
     * Depth-first search that returns the first ListView in the view tree, or null if there is
     * none.
     */
    private fun listIn(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listIn(group.getChildAt(it)) } }

    @Test
    fun theLoadMenuDeletesALoad() {
        flatBands()
        val activity = open()
        fill(load(activity, 0), "1000", "2", "30")
        activity.findViewById<Button>(R.id.aggiungi_carico_button).performClick()
        idle()
        fill(load(activity, 1), "500", "2", "30")
        // 60 kWh from the first load plus 500 W × 2 h × 30 d = 30 kWh from the second gives 90.
        assertEquals("90 $kwh", rows(activity, R.id.risultati_totali_tablelayout)[app.getString(R.string.consumo_totale)])

        // The close button of a load opens its popup menu, and item 0 deletes that load; the load
        // that was second moves to index 0 and the total drops to its 30 kWh.
        load(activity, 0).closeButton.performClick()
        idle()
        clickPopupItem(0)
        assertEquals(1, loads(activity).childCount)
        assertEquals("500", load(activity, 0).caricoEditText.text.toString())
        assertEquals("30 $kwh", rows(activity, R.id.risultati_totali_tablelayout)[app.getString(R.string.consumo_totale)])
    }

    @Test
    fun theDrawerHeaderAndMenu() {
        flatBands()
        val activity = open()
        val nav = activity.findViewById<NavigationView>(R.id.navigation_view)
        val header = nav.getHeaderView(0)
        assertEquals(app.getString(R.string.app_name), header.findViewById<TextView>(R.id.textview_nome_app).text.toString())
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        // The header shows "v" followed by the installed versionName.
        assertEquals("v$version", header.findViewById<TextView>(R.id.textview_versione_app).text.toString())
        assertTrue(nav.menu.findItem(R.id.pro).isVisible)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // the host draws no frames: the drawer's slide is stepped by hand
        val settle = { repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); drawer.computeScroll() } }
        // The home button opens the drawer from the start edge.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        // The drawer menu must hold exactly these four items, each of which starts its screen and
        // closes the drawer afterwards.
        val expected = mapOf(
            R.id.pro to ActivityBilling::class.java,
            R.id.about to ActivityAbout::class.java,
            R.id.faq to ActivityFaq::class.java,
            R.id.altre_app to ActivityAllApps::class.java
        )
        assertEquals(expected.size, nav.menu.size())
        for ((id, screen) in expected) {
            nav.menu.performIdentifierAction(id, 0)
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // Each settle step runs 50 rounds of 20 ms, about one second of animation.
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun theOptionsMenuAndBack() {
        flatBands()
        val activity = open()
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        assertNotNull(menu.findItem(R.id.impostazioni))
        // Besides the settings item, the menu must hold items with ids 100 to 104.
        for (id in 100..104) assertNotNull(menu.findItem(id))
        activity.onOptionsItemSelected(menu.findItem(R.id.impostazioni))
        assertEquals(ActivityImpostazioni::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Back does not finish the screen at once but asks with the exit_app message, and only the
        // positive button finishes it.
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        idle()
        val dialog = latestAlert()
        assertEquals(app.getString(R.string.exit_app), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(activity.isFinishing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theCurrencyComesFromTheSettingsOrTheLocale() {
        bands(0, """[{"from":0,"to":0,"costo_kwh":0.2}]""", "£")
        var activity = open()
        fill(load(activity, 0), "1000", "2", "30")
        // The currency saved in the settings is written after the amount.
        assertEquals("60 $kwh - 12 £", load(activity, 0).kwhTextView.text.toString())

        // The value "Default" makes the screen use the symbol of the default locale's currency,
        // which the test reads the same way.
        bands(0, """[{"from":0,"to":0,"costo_kwh":0.2}]""", "Default")
        activity = open()
        fill(load(activity, 0), "1000", "2", "30")
        val symbol = java.util.Currency.getInstance(java.util.Locale.getDefault()).symbol
        assertEquals("12 $symbol", rows(activity, R.id.risultati_totali_tablelayout)[app.getString(R.string.spesa_totale)])
    }
}

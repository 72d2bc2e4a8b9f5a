/*
 * Drives cost configuration through Robolectric. Each activity is built directly from the intent
 * the previous screen started, dialogs are taken as the latest AlertDialog shown, and the main
 * looper is idled after clicks so posted work and dialogs settle. Storage is checked through the
 * default preferences and by reloading with BandManager.create. The end-to-end tests stop the main
 * screen while costs are edited and restart it, so it reloads the saved bands and prices a load
 * with them.
 */
package it.Bratatix.spesaelettrica

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.CaricoView
import app.ui2.CurrencyUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import electricity.PriceBand
import it.Bratatix.spesaelettrica.ui.activity.ActivityContainerConfiguraCosti
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain
import it.Bratatix.spesaelettrica.ui.activity.ActivitySceltaTipoFasciaCosto
import it.Bratatix.spesaelettrica.utils.BandManager
import it.ettoregallina.spesaelettrica.huawei.R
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
 * Issue 4: choose the band type, add, clear and save bands with validation and currency.
 */
@RunWith(RobolectricTestRunner::class)
class CostsConfigTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * The band type travels in the TIPO_FASCE_DA_GESTIRE extra; setup takes the activity through
     * create, start and resume until it is visible.
     */
    private fun openCosts(type: Int) = Robolectric.buildActivity(
        ActivityContainerConfiguraCosti::class.java,
        Intent(app, ActivityContainerConfiguraCosti::class.java).putExtra("TIPO_FASCE_DA_GESTIRE", type)
    ).setup()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The cast fails if the latest dialog is not an AppCompat AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Each pair is an EditText id and its text. The add dialog is returned so a caller can tell it
     * apart from a warning shown after it.
     */
    private fun addBand(activity: ActivityContainerConfiguraCosti, vararg fields: Pair<Int, String>): AlertDialog {
        activity.findViewById<Button>(R.id.aggiungi_button).performClick()
        idle()
        val dialog = latestDialog()
        for ((id, text) in fields) dialog.findViewById<EditText>(id)!!.setText(text)
        // A positive click runs the dialog's OK listener; idle lets any warning it posts appear.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return dialog
    }

    /** From the main screen: configure costs, pick the row of type, answer with the cost screen it opens. */
    private fun configureFromMain(main: ActivityMain, type: Int): ActivityContainerConfiguraCosti {
        // Queued start intents are cleared so that nextStartedActivity returns the one this click
        // starts.
        shadowOf(app).clearNextStartedActivities()
        main.findViewById<View>(R.id.configura_costi_button).performClick()
        val choose = Robolectric.buildActivity(ActivitySceltaTipoFasciaCosto::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = choose.findViewById<ListView>(R.id.listview)
        assertEquals(2, list.adapter.count)
        // The list position is also the band type: row 0 is flat slots and row 1 is tiers. The
        // click must store tipo_fasce, finish the chooser and pass the type on.
        list.performItemClick(null, type, type.toLong())
        assertEquals(type, prefs.getInt("tipo_fasce", -1))
        assertTrue(choose.isFinishing)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(type, next.getIntExtra("TIPO_FASCE_DA_GESTIRE", -1))
        return Robolectric.buildActivity(ActivityContainerConfiguraCosti::class.java, next).setup().get()
    }

    /**
     * Each row becomes "label result"; a row without those views yields "null" in its place.
     */
    private fun texts(table: TableLayout): List<String> = (0 until table.childCount).map {
        val row = table.getChildAt(it)
        "${row.findViewById<TextView>(R.id.etichettaTextView)?.text} ${row.findViewById<TextView>(R.id.risultatoTextView)?.text}"
    }

    private fun fill(load: CaricoView, power: String, hours: String, days: String) {
        load.caricoEditText.setText(power)
        load.tempoEditText.setText(hours)
        load.giorniEditText.setText(days)
        // The quantity is always 1, so the expected totals depend only on power, hours and days.
        load.quantitaEditText.setText("1")
        idle()
    }

    @Test
    fun flatSlotsChosenAddedAndSavedPriceTheMainScreenLoads() {
        prefs.edit().putString("valuta", "€").commit()
        val mainController = Robolectric.buildActivity(ActivityMain::class.java).setup()
        val main = mainController.get()
        val costs = configureFromMain(main, 0)
        // The main screen is paused and stopped as when the cost screen covers it; the later
        // restart and resume make it load the saved bands.
        mainController.pause().stop()
        addBand(costs, R.id.costoEditText to "0.20")
        addBand(costs, R.id.costoEditText to "0.30")
        costs.findViewById<FloatingActionButton>(R.id.fab_salva).performClick()
        assertTrue(costs.isFinishing)
        mainController.restart().resume()
        idle()
        val kwh = app.getString(R.string.unit_kilowatt_hour)
        val fascia = app.getString(R.string.fascia)
        // Both flat bands are listed in order; 0.20 and 0.30 show as 0.2 and 0.3.
        assertEquals(listOf("$fascia 1: 0.2 €/$kwh", "$fascia 2: 0.3 €/$kwh"), texts(main.findViewById(R.id.costi_tablelayout)))
        val load = main.findViewById<LinearLayout>(R.id.carichi_layout).getChildAt(0) as CaricoView
        load.fasciaOrariaSpinner.setSelection(1)
        fill(load, "500", "4", "30")
        // 500 W for 4 h on 30 days is 60 kWh, and 60 × 0.30 = 18, so index 1 of the spinner prices
        // the load with the second band.
        assertEquals("60 $kwh - 18 €", load.kwhTextView.text.toString())
    }

    @Test
    fun tiersStartFromTheNextFreeValueAndPriceAMainScreenLoad() {
        prefs.edit().putString("valuta", "€").commit()
        val mainController = Robolectric.buildActivity(ActivityMain::class.java).setup()
        val main = mainController.get()
        val costs = configureFromMain(main, 1)
        mainController.pause().stop()
        // First tier: 0 to 100 kWh at 0.10 per kWh.
        addBand(costs, R.id.fromEditText to "0", R.id.toEditText to "100", R.id.costoEditText to "0.10")
        costs.findViewById<Button>(R.id.aggiungi_button).performClick()
        idle()
        val dialog = latestDialog()
        // The next dialog starts from the end of the last tier, as BandManager.getFrom gives: 100.
        assertEquals("100", dialog.findViewById<EditText>(R.id.fromEditText)!!.text.toString())
        dialog.findViewById<EditText>(R.id.toEditText)!!.setText("200")
        dialog.findViewById<EditText>(R.id.costoEditText)!!.setText("0.20")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        costs.findViewById<FloatingActionButton>(R.id.fab_salva).performClick()
        mainController.restart().resume()
        idle()
        // 1000 W for 5 h on 30 days is 150 kWh.
        fill(main.findViewById<LinearLayout>(R.id.carichi_layout).getChildAt(0) as CaricoView, "1000", "5", "30")
        val totals = texts(main.findViewById(R.id.risultati_totali_tablelayout))
        // 100 kWh at 0.10 plus 50 kWh at 0.20 comes to 10 + 10 = 20 €. The table is printed in the
        // failure message.
        assertTrue(totals.toString(), totals.contains(app.getString(R.string.spesa_totale) + " 20 €"))
    }

    @Test
    fun invalidOrEmptyValuesShowAWarningAndAddNothing() {
        val activity = openCosts(1).get()
        // A range from 100 to 50 is rejected: a separate dialog titled attenzione appears instead
        // of a band being added.
        val addDialog = addBand(activity, R.id.fromEditText to "100", R.id.toEditText to "50", R.id.costoEditText to "0.1")
        val warning = latestDialog()
        assertTrue(warning !== addDialog)
        assertEquals(app.getString(R.string.attenzione),
            warning.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        warning.dismiss()
        // An empty cost brings up the inserisci_tutti_parametri message.
        addBand(activity, R.id.fromEditText to "0", R.id.toEditText to "100", R.id.costoEditText to "")
        assertEquals(app.getString(R.string.inserisci_tutti_parametri),
            latestDialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        activity.findViewById<FloatingActionButton>(R.id.fab_salva).performClick()
        // After saving, no band is stored: neither rejected input reached the list.
        assertEquals(0, BandManager.create(app, 1).getCount())
    }

    @Test
    fun currencySpinnerStartsAtTheSavedOneAndSavesTheChoice() {
        // "£" is stored beforehand, and the spinner must open with it selected.
        prefs.edit().putString("valuta", "£").commit()
        val activity = openCosts(0).get()
        activity.findViewById<Button>(R.id.aggiungi_button).performClick()
        idle()
        val spinner = latestDialog().findViewById<Spinner>(R.id.valutaSpinner)!!
        val symbols = CurrencyUtils().allSymbols
        assertEquals(symbols.size, spinner.adapter.count)
        assertEquals("£", spinner.selectedItem)
        // After idling, the spinner's selection alone has stored "€", before any save button is
        // pressed.
        spinner.setSelection(symbols.indexOf("€"))
        idle()
        assertEquals("€", prefs.getString("valuta", null))
    }

    @Test
    fun clearAllThenBackKeepsTheSavedBands() {
        // The starting state is one saved flat band at 0.25.
        val manager = BandManager.create(app, 0)
        manager.add(PriceBand(0.25))
        manager.save()
        val controller = openCosts(0)
        val activity = controller.get()
        // cancella_button opens a confirm dialog; its positive button does the clearing.
        activity.findViewById<Button>(R.id.cancella_button).performClick()
        idle()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The table is empty once the bands in memory are cleared.
        assertEquals(0, activity.findViewById<TableLayout>(R.id.costi_tablelayout).childCount)
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // Leaving with back saves nothing, so storage still holds the single band.
        assertEquals(1, BandManager.create(app, 0).getCount())
    }
}

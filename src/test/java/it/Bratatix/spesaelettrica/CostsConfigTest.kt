package it.Bratatix.spesaelettrica

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TableLayout
import androidx.appcompat.app.AlertDialog
import app.ui2.CurrencyUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import electricity.PriceBand
import it.Bratatix.spesaelettrica.ui.activity.ActivityContainerConfiguraCosti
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

    private fun openCosts(type: Int) = Robolectric.buildActivity(
        ActivityContainerConfiguraCosti::class.java,
        Intent(app, ActivityContainerConfiguraCosti::class.java).putExtra("TIPO_FASCE_DA_GESTIRE", type)
    ).setup()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun addBand(activity: ActivityContainerConfiguraCosti, vararg fields: Pair<Int, String>): AlertDialog {
        activity.findViewById<Button>(R.id.aggiungi_button).performClick()
        idle()
        val dialog = latestDialog()
        for ((id, text) in fields) dialog.findViewById<EditText>(id)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return dialog
    }

    @Test
    fun chooseTypeSavesItAndOpensTheCostScreen() {
        val activity = Robolectric.buildActivity(ActivitySceltaTipoFasciaCosto::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.listview)
        assertEquals(2, list.adapter.count)
        list.performItemClick(null, 1, 1)
        assertEquals(1, prefs.getInt("tipo_fasce", 0))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ActivityContainerConfiguraCosti::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("TIPO_FASCE_DA_GESTIRE", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun flatBandsAreAddedAndSaved() {
        val controller = openCosts(0)
        val activity = controller.get()
        addBand(activity, R.id.costoEditText to "0.20")
        addBand(activity, R.id.costoEditText to "0.30")
        assertTrue(activity.findViewById<TableLayout>(R.id.costi_tablelayout).childCount > 0)
        activity.findViewById<FloatingActionButton>(R.id.fab_salva).performClick()
        assertTrue(activity.isFinishing)
        val saved = BandManager.create(app, 0)
        assertEquals(2, saved.count())
        assertEquals(0.20, saved.priceAt(0), 1e-9)
        assertEquals(0.30, saved.priceAt(1), 1e-9)
    }

    @Test
    fun tiersStartFromTheNextFreeValue() {
        val activity = openCosts(1).get()
        addBand(activity, R.id.fromEditText to "0", R.id.toEditText to "100", R.id.costoEditText to "0.10")
        activity.findViewById<Button>(R.id.aggiungi_button).performClick()
        idle()
        val dialog = latestDialog()
        assertEquals("100", dialog.findViewById<EditText>(R.id.fromEditText)!!.text.toString())
        dialog.findViewById<EditText>(R.id.toEditText)!!.setText("200")
        dialog.findViewById<EditText>(R.id.costoEditText)!!.setText("0.20")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        activity.findViewById<FloatingActionButton>(R.id.fab_salva).performClick()
        val saved = BandManager.create(app, 1)
        assertEquals(2, saved.count())
        assertEquals(100, saved.bands[1].from)
        assertEquals(200, saved.bands[1].to)
    }

    @Test
    fun invalidOrEmptyValuesShowAWarningAndAddNothing() {
        val activity = openCosts(1).get()
        val addDialog = addBand(activity, R.id.fromEditText to "100", R.id.toEditText to "50", R.id.costoEditText to "0.1")
        val warning = latestDialog()
        assertTrue(warning !== addDialog)
        assertEquals(app.getString(R.string.attenzione),
            warning.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        warning.dismiss()
        addBand(activity, R.id.fromEditText to "0", R.id.toEditText to "100", R.id.costoEditText to "")
        assertEquals(app.getString(R.string.inserisci_tutti_parametri),
            latestDialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        activity.findViewById<FloatingActionButton>(R.id.fab_salva).performClick()
        assertEquals(0, BandManager.create(app, 1).count())
    }

    @Test
    fun currencySpinnerStartsAtTheSavedOneAndSavesTheChoice() {
        prefs.edit().putString("valuta", "£").commit()
        val activity = openCosts(0).get()
        activity.findViewById<Button>(R.id.aggiungi_button).performClick()
        idle()
        val spinner = latestDialog().findViewById<Spinner>(R.id.valutaSpinner)!!
        val symbols = CurrencyUtils().allSymbols
        assertEquals(symbols.size, spinner.adapter.count)
        assertEquals("£", spinner.selectedItem)
        spinner.setSelection(symbols.indexOf("€"))
        idle()
        assertEquals("€", prefs.getString("valuta", null))
    }

    @Test
    fun clearAllThenBackKeepsTheSavedBands() {
        val manager = BandManager.create(app, 0)
        manager.add(PriceBand(0.25))
        manager.save()
        val controller = openCosts(0)
        val activity = controller.get()
        activity.findViewById<Button>(R.id.cancella_button).performClick()
        idle()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(!activity.findViewById<Button>(R.id.cancella_button).isEnabled)
        controller.pause().stop().destroy()
        assertEquals(1, BandManager.create(app, 0).count())
    }
}

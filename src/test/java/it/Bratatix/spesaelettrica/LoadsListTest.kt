/*
 * Checks the loads list screen: built-in loads with their power and counters, picking a load for
 * the main screen through an activity result, adding and deleting own loads, and the add button
 * hiding near the list's end. addLoad drives the add dialog from the floating button. It fills the
 * name and power before confirming, and idles the looper after opening and after confirming. Own
 * loads are kept in the database table carichi, so an activity built later by open shows what an
 * earlier one added.
 */
package it.Bratatix.spesaelettrica

import android.content.DialogInterface
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.listeners.ResultsPresenter
import app.ui.CaricoView
import app.ui2.ScrollFabController
import com.google.android.material.floatingactionbutton.FloatingActionButton
import it.Bratatix.spesaelettrica.ui.activity.ActivityListCarichi
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain
import it.ettoregallina.spesaelettrica.huawei.R
import model.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/**
 * Issue 6: list built-in and own loads, pick one, add and delete own loads.
 */
@RunWith(RobolectricTestRunner::class)
class LoadsListTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds the list screen through create, start and resume with a plain intent.
     */
    private fun open() = Robolectric.buildActivity(ActivityListCarichi::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Opens the add dialog with the floating button, fills name and power, then confirms with the
     * positive button.
     */
    private fun addLoad(activity: ActivityListCarichi, name: String, power: String) {
        activity.findViewById<FloatingActionButton>(R.id.fab).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.nomeCaricoEditText)!!.setText(name)
        dialog.findViewById<EditText>(R.id.potenzaEditText)!!.setText(power)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun listsTheBuiltInLoadsWithTheirPowerAndCounters() {
        val activity = open()
        val list = activity.findViewById<ListView>(R.id.listview)
        // The adapter shows exactly the entries of carichi.
        assertEquals(activity.carichi.size, list.adapter.count)
        // The built-in boiler is listed at 1200 W.
        assertEquals(1200, activity.carichi.first { it.nome == app.getString(R.string.boiler) }.potenza)
        // With no own loads yet, the total counter equals the number of built-in loads.
        assertEquals(activity.predefinitiCount.toString(),
            activity.findViewById<TextView>(R.id.num_totale_carichi_textview).text.toString())
    }

    @Test
    fun fromALoadsMenuTheBoilerFillsTheLoadAndItsLineRecomputes() {
        // One band at 0.2 per kWh with the euro sign, set before the main screen reads its
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("json_costi_fasce_0", """[{"from":0,"to":0,"costo_kwh":0.2}]""")
            .putInt("tipo_fasce", 0).putString("valuta", "€").commit()
        val controller = Robolectric.buildActivity(ActivityMain::class.java).setup()
        val main = controller.get()
        idle()
        // The main screen starts with one load row, the first child of carichi_layout.
        val load = main.findViewById<LinearLayout>(R.id.carichi_layout).getChildAt(0) as CaricoView
        // Two hours a day, 30 days, quantity 1; the power comes later from the picked load.
        load.tempoEditText.setText("2")
        load.giorniEditText.setText("30")
        load.quantitaEditText.setText("1")
        load.closeButton.performClick()
        // the item "carichi_predefiniti" of the load's popup menu, through the menu's own listener
        ResultsPresenter(main, 2).onMenuItemClick(RoboMenuItem(2))
        // Keeps the request the menu sent, so its intent and request code can be used to build the
        // list screen and to deliver the answer.
        val request = shadowOf(main).nextStartedActivityForResult
        // The main screen is paused and stopped while the list screen is in front.
        controller.pause().stop()
        // The list screen is built from the same intent the main screen sent, so any extras it
        // carries reach the list.
        val activity = Robolectric.buildActivity(ActivityListCarichi::class.java, request.intent).setup().get()
        val list = activity.findViewById<ListView>(R.id.listview)
        // The boiler's position is looked up by name, since the list order is not assumed.
        val position = activity.carichi.indexOfFirst { it.nome == app.getString(R.string.boiler) }
        // The row shows the power followed by the watt unit.
        assertEquals("1200 " + app.getString(R.string.unit_watt),
            list.adapter.getView(position, null, list).findViewById<TextView>(R.id.potenzaCaricoTextView).text.toString())
        // Picking a row sets the result and finishes the list screen.
        list.performItemClick(null, position, position.toLong())
        assertTrue(activity.isFinishing)
        // as on a device: the main screen starts again, gets the result, then resumes
        controller.restart()
        // The result is delivered after restart and before resume, in the order a device uses.
        shadowOf(main).receiveResult(request.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        controller.resume()
        idle()
        assertEquals(app.getString(R.string.boiler), load.etichettaEditText.text.toString())
        assertEquals("1200", load.caricoEditText.text.toString())
        // 1200 W × 2 h × 30 days × 1 = 72 kWh, and 72 × 0.2 = 14.4 €.
        assertEquals("72 ${app.getString(R.string.unit_kilowatt_hour)} - 14.4 €", load.kwhTextView.text.toString())

        // a currency chosen in the settings later applies when the main screen starts again
        controller.pause().stop()
        // The currency preference changes while the main screen is stopped.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("valuta", "$").commit()
        controller.restart().resume()
        idle()
        // The same 72 kWh and 14.4 now carry the dollar sign, so the screen reads the currency
        // again when it restarts.
        assertEquals("72 ${app.getString(R.string.unit_kilowatt_hour)} - 14.4 $", load.kwhTextView.text.toString())
    }

    @Test
    fun anOwnLoadIsAddedAndKeptAcrossARestart() {
        val activity = open()
        addLoad(activity, "Forno", "2000")
        // A power that does not parse is stored as 0.
        addLoad(activity, "Stufa", "abc")
        assertEquals("Stufa", activity.carichi.last().nome)
        assertEquals(0, activity.carichi.last().potenza)
        // The own-loads counter counts both new loads, the one with power 0 included.
        assertEquals("2", activity.findViewById<TextView>(R.id.num_carichi_personalizzati_textview).text.toString())
        // A new activity must read the added loads back from the database.
        val again = open()
        val forno = again.carichi.first { it.nome == "Forno" }
        assertEquals(2000, forno.potenza)
        // Own loads follow the built-in ones, so the first own load sits at index
        // predefinitiCount.
        assertEquals(again.predefinitiCount, again.carichi.indexOf(forno))
        assertEquals(0, again.carichi.first { it.nome == "Stufa" }.potenza)
    }

    @Test
    fun anOwnLoadIsDeleted() {
        val activity = open()
        addLoad(activity, "Forno", "2000")
        // Menu item 2 opens the delete dialog; clickMenuItem returns true only when the item was
        // handled.
        assertTrue(shadowOf(activity).clickMenuItem(2))
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 0 is Forno, the only own load.
        dialog.listView.performItemClick(null, 0, 0)
        idle()
        assertFalse(activity.carichi.any { it.nome == "Forno" })
        // The row must be gone from the database table as well as from the list.
        val db = DatabaseHelper(app)
        db.open()
        val cursor = db.database.query("carichi", null, null, null, null, null, null)
        assertEquals(0, cursor.count)
        cursor.close()
        // The cursor and the database are closed so no connection stays open after the test.
        db.database.close()
    }

    @Test
    fun theFabHidesWhileTheLastRowShows() {
        val activity = open()
        val fab = activity.findViewById<FloatingActionButton>(R.id.fab)
        val list = activity.findViewById<ListView>(R.id.listview)
        // the scroll listener that the screen set on its list
        val controller = AbsListView::class.java.getDeclaredField("mOnScrollListener")
            .apply { isAccessible = true }.get(list) as ScrollFabController
        // First visible row 10, 10 rows visible, 20 in total: 10 + 10 reaches 20, so the last row
        // is on screen and the button hides.
        controller.onScroll(list, 10, 10, 20)
        idle()
        // The button hides with an animation, so the check accepts a hide still in progress.
        assertTrue(fab.isOrWillBeHidden)
        // Back at the top, rows 0 to 9 of 20 show and the last row is off screen, so the button
        // comes back.
        controller.onScroll(list, 0, 10, 20)
        idle()
        assertTrue(fab.isOrWillBeShown)
    }
}

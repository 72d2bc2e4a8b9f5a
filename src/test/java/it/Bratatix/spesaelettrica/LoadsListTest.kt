package it.Bratatix.spesaelettrica

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui2.ScrollFabController
import com.google.android.material.floatingactionbutton.FloatingActionButton
import it.Bratatix.spesaelettrica.ui.activity.ActivityListCarichi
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
import org.robolectric.shadows.ShadowDialog

/**
 * Issue 6: list built-in and own loads, pick one, add and delete own loads.
 */
@RunWith(RobolectricTestRunner::class)
class LoadsListTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open() = Robolectric.buildActivity(ActivityListCarichi::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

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
        val boiler = activity.carichi.first { it.nome == app.getString(R.string.boiler) }
        assertEquals(1200, boiler.potenza)
        val row = list.adapter.getView(activity.carichi.indexOf(boiler), null, list)
        assertEquals("1200 " + app.getString(R.string.unit_watt),
            row.findViewById<TextView>(R.id.potenzaCaricoTextView).text.toString())
        assertEquals(activity.predefinitiCount.toString(),
            activity.findViewById<TextView>(R.id.num_totale_carichi_textview).text.toString())
    }

    @Test
    fun pickingALoadReturnsItsNameAndPower() {
        val activity = open()
        val position = activity.carichi.indexOfFirst { it.nome == app.getString(R.string.boiler) }
        activity.findViewById<ListView>(R.id.listview).performItemClick(null, position, position.toLong())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val data = shadowOf(activity).resultIntent
        assertEquals(app.getString(R.string.boiler), data.getStringExtra("nome carico"))
        assertEquals(1200, data.getIntExtra("potenza", 0))
    }

    @Test
    fun anOwnLoadIsAddedAndKeptAcrossARestart() {
        val activity = open()
        addLoad(activity, "Forno", "2000")
        addLoad(activity, "Stufa", "abc")
        assertEquals("Stufa", activity.carichi.last().nome)
        assertEquals(0, activity.carichi.last().potenza)
        assertEquals("2", activity.findViewById<TextView>(R.id.num_carichi_personalizzati_textview).text.toString())
        val again = open()
        val forno = again.carichi.first { it.nome == "Forno" }
        assertEquals(2000, forno.potenza)
        assertEquals(again.predefinitiCount, again.carichi.indexOf(forno))
    }

    @Test
    fun anOwnLoadIsDeleted() {
        val activity = open()
        addLoad(activity, "Forno", "2000")
        assertTrue(shadowOf(activity).clickMenuItem(2))
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 0, 0)
        idle()
        assertFalse(activity.carichi.any { it.nome == "Forno" })
        val db = DatabaseHelper(app)
        db.open()
        val cursor = db.database.query("carichi", null, null, null, null, null, null)
        assertEquals(0, cursor.count)
        cursor.close()
        db.database.close()
    }

    @Test
    fun theFabHidesWhileTheLastRowShows() {
        val activity = open()
        val fab = activity.findViewById<FloatingActionButton>(R.id.fab)
        val list = activity.findViewById<ListView>(R.id.listview)
        val controller = ScrollFabController(fab)
        controller.onScroll(list, 10, 10, 20)
        idle()
        assertTrue(fab.isOrWillBeHidden)
        controller.onScroll(list, 0, 10, 20)
        idle()
        assertTrue(fab.isOrWillBeShown)
    }
}

/*
 * Checks the main screen's menu paths for exporting and sharing the cost report and for saving,
 * loading and deleting templates, and that loads survive a recreation. Before each test, AsyncTask
 * work is routed to an inline executor so background jobs finish on the calling thread. The
 * default preferences hold two bands at 0.2 and 0.3 per kWh with the euro sign. twoLoads fills a
 * fixed pair of loads whose costs assertTwoLoads and the report tests check. The licensed actions
 * are reached by calling what they lead to, such as shareResults, the template save listener or
 * the export result.
 */
package it.Bratatix.spesaelettrica

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import app.store.SaveTemplateClickListener
import app.store.TemplateXmlManager
import app.ui.CaricoView
import app.ui2.ViewTextCollector
import electricity.TemplateFile
import it.Bratatix.spesaelettrica.ui.activity.ActivityBilling
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain
import it.ettoregallina.spesaelettrica.huawei.R
import org.junit.After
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
import org.robolectric.android.util.concurrent.InlineExecutorService
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Issue 5: the menu items 100 to 104 of the main screen (report export and share, templates) and
 * the loads kept across a recreation. The copy is never licensed here: the gated parts are driven
 * after the licence check.
 */
@RunWith(RobolectricTestRunner::class)
class MainMenuTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the kilowatt-hour unit is read from the current application's resources.
     */
    private val kwh get() = app.getString(R.string.unit_kilowatt_hour)

    @Before
    fun runTasksInline() {
        // With the inline executor, each AsyncTask runs to its end on the calling thread, so its
        // results are visible right after the call.
        ShadowPausedAsyncTask.overrideExecutor(InlineExecutorService())
        // Two bands, 0.2 and 0.3 per kWh, committed before any screen reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("json_costi_fasce_0", """[{"from":0,"to":0,"costo_kwh":0.2},{"from":0,"to":0,"costo_kwh":0.3}]""")
            .putInt("tipo_fasce", 0)
            .putString("valuta", "€")
            .commit()
    }

    /**
     * Restores the default AsyncTask executor, so later tests are unaffected.
     */
    @After
    fun reset() = ShadowPausedAsyncTask.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles the main looper after setup, so the first load row and the cost table are in place.
     */
    private fun open(): ActivityMain = Robolectric.buildActivity(ActivityMain::class.java).setup().get().also { idle() }

    private fun loads(activity: ActivityMain) = activity.findViewById<LinearLayout>(R.id.carichi_layout)

    private fun load(activity: ActivityMain, i: Int) = loads(activity).getChildAt(i) as CaricoView

    /** Two loads: 1000 W 2 h 30 days in band 1, 500 W 4 h 30 days in band 2. */
    private fun twoLoads(activity: ActivityMain) {
        load(activity, 0).caricoEditText.setText("1000")
        load(activity, 0).tempoEditText.setText("2")
        load(activity, 0).giorniEditText.setText("30")
        load(activity, 0).quantitaEditText.setText("1")
        // Adds the second load row, which starts empty.
        activity.addCaricoView()
        load(activity, 1).etichettaEditText.setText("Stufa")
        // Spinner position 1 is the second band, at 0.3.
        load(activity, 1).fasciaOrariaSpinner.setSelection(1)
        load(activity, 1).caricoEditText.setText("500")
        load(activity, 1).tempoEditText.setText("4")
        load(activity, 1).giorniEditText.setText("30")
        load(activity, 1).quantitaEditText.setText("1")
        idle()
    }

    private fun assertTwoLoads(activity: ActivityMain) {
        assertEquals(2, loads(activity).childCount)
        assertEquals("1000", load(activity, 0).caricoEditText.text.toString())
        assertEquals("Stufa", load(activity, 1).etichettaEditText.text.toString())
        assertEquals(1, load(activity, 1).fasciaOrariaSpinner.selectedItemPosition)
        // 500 W × 4 h × 30 days = 60 kWh, and 60 × 0.3 = 18 €.
        assertEquals("60 $kwh - 18 €", load(activity, 1).kwhTextView.text.toString())
        // The cost table holds one row per band, two with these preferences.
        assertEquals(2, activity.findViewById<TableLayout>(R.id.costi_tablelayout).childCount)
    }

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Templates are saved as name.xml files in this folder under the app's files directory.
     */
    private fun templates() = File(app.filesDir, "Templates")

    private fun saveTemplate(activity: ActivityMain, name: String) {
        val input = EditText(activity).apply { setText(name) }
        // Runs the save dialog's positive-button listener directly with the typed name; the dialog
        // argument is null.
        SaveTemplateClickListener(TemplateXmlManager(activity), input).onClick(null, DialogInterface.BUTTON_POSITIVE)
        idle()
    }

    @Test
    fun theLicensedItemsOpenTheBillingScreenForTheFreeCopy() {
        val activity = open()
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        // Each of the items 100 to 102 carries one ImageSpan in its title, and selecting it in the
        // unlicensed copy opens the billing screen.
        for (id in 100..102) {
            val title = menu.findItem(id).title as Spanned
            assertEquals(1, title.getSpans(0, title.length, ImageSpan::class.java).size)
            activity.onOptionsItemSelected(menu.findItem(id))
            assertEquals(ActivityBilling::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun theExportAnswerWritesTheReport() {
        val activity = open()
        twoLoads(activity)
        val uri = Uri.parse("content://documents.test/report.txt")
        val written = ByteArrayOutputStream()
        // Writes to this content address land in the byte buffer, so the report can be read back.
        shadowOf(activity.contentResolver).registerOutputStream(uri, written)
        val request = Intent(Intent.ACTION_CREATE_DOCUMENT)
        activity.startActivityForResult(request, 2)
        // Answering request code 2 with RESULT_OK and the address makes the screen write the
        // report there.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        idle()
        val text = written.toString("UTF-8")
        // The report opens with the app name and two CRLF line ends.
        assertTrue(text.startsWith(app.getString(R.string.app_name) + "\r\n\r\n"))
        // First load: 1000 W × 2 h × 30 days = 60 kWh at 0.2, so 12 €; with the second load's 18 €
        // the total is 30 €.
        assertTrue(text.contains("60 $kwh - 12 €"))
        assertTrue(text.contains("Stufa"))
        assertTrue(text.contains(app.getString(R.string.spesa_totale) + " 30 €"))
        // Daily use is 1 kW × 2 h + 0.5 kW × 4 h = 4 kWh, and 4 × 365 = 1460 kWh a year.
        assertTrue(text.contains(app.getString(R.string.consumo_annuo) + " 1460 $kwh"))
        assertEquals(app.getString(R.string.file_salvato_con_successo),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.textView).text.toString())

        // a radio group with no checked button adds nothing to the report
        val group = RadioGroup(activity).apply { addView(RadioButton(activity).apply { setText("A") }) }
        // A radio group with no checked button contributes an empty string to the report.
        assertEquals("", ViewTextCollector(group).apply { appendViewText(rootView) }.text.toString())
    }

    @Test
    fun theShareCodeSendsTheReportThroughTheFileProvider() {
        val activity = open()
        twoLoads(activity)
        // Called directly because the share menu item is gated by the licence.
        activity.shareResults()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(app.getString(R.string.condividi_dati), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString())
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        // The report file is written to the external cache directory, or to the files directory
        // when that is null, and is named after the app.
        val file = File(activity.externalCacheDir ?: activity.filesDir, app.getString(R.string.app_name) + ".txt")
        // The shared address is the FileProvider address for that file, with the package name plus
        // .fileprovider as authority.
        assertEquals(FileProvider.getUriForFile(activity, app.packageName + ".fileprovider", file), uri)
        val text = file.readText()
        assertTrue(text.contains("Stufa"))
        assertTrue(text.contains(app.getString(R.string.spesa_totale) + " 30 €"))
    }

    @Test
    fun aSavedTemplateIsLoadedBackAfterClearing() {
        val activity = open()
        twoLoads(activity)
        saveTemplate(activity, "casa")
        // The template is written as casa.xml in the templates folder.
        assertTrue(File(templates(), "casa.xml").exists())
        assertEquals(app.getString(R.string.modello_salvato),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.textView).text.toString())

        // the same name asks first
        saveTemplate(activity, "casa")
        // Saving under a name that already exists shows an alert instead of writing at once.
        assertEquals(app.getString(R.string.modello_esistente),
            latestAlert().findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Dismissed without overwriting, so casa.xml keeps its first content.
        latestAlert().dismiss()

        // another start with one band, its loads cleared
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("json_costi_fasce_0", """[{"from":0,"to":0,"costo_kwh":0.5}]""").commit()
        // This screen starts with a single band at 0.5.
        val other = open()
        // A second load is added before everything is cleared, so the clearing has something to
        // remove.
        other.findViewById<Button>(R.id.aggiungi_carico_button).performClick()
        other.findViewById<Button>(R.id.cancella_tutto_button).performClick()
        idle()
        // The clear-all button only asks; the positive button performs the clearing.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // After clearing, one empty load row and one cost row for the single band remain.
        assertEquals(1, loads(other).childCount)
        assertEquals(1, other.findViewById<TableLayout>(R.id.costi_tablelayout).childCount)

        // Item 103 lists the saved templates.
        other.onOptionsItemSelected(RoboMenuItem(103))
        idle()
        val list = latestAlert().listView
        // The position of casa is looked up, since the list order is not assumed.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == "casa" }
        list.performItemClick(null, position, position.toLong())
        idle()
        assertTwoLoads(other)
        // Loading the template also writes its band costs back, so the stored bands again include
        // 0.3.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("json_costi_fasce_0", "")!!.contains("0.3"))
    }

    @Test
    fun olderTemplatesKeepTheirFields() {
        // a template with single costs and no bands is saved again
        val file = File(templates().apply { mkdirs() }, "vecchio.xml")
        // A hand-written template with a costo_kwh1 field that is not a number and one TorvaTec
        // element labelled Forno.
        file.writeText("<Template><costo_kwh1>abc</costo_kwh1><TorvaTec><label>Forno</label></TorvaTec></Template>")
        // Loading and saving this template must succeed, and save returns true.
        assertTrue(TemplateFile.load(file)!!.save(file))
        // The load label must survive the second save.
        assertEquals("Forno", TemplateFile.load(file)!!.loads[0].label)

        // the serialized format reads each field under its own name
        val template = Template()
        // SubTemplate is an inner class, so it is created through a Template instance.
        val sub = template.SubTemplate().apply {
            label = "Forno"; carico = "2000"; quantita = "1"; giorni = "30"; posSpinnerCarico = 1; posSpinnerOre = 2; idRadioTipoSelezionato = 3
        }
        template.listSubTemplate = arrayListOf(sub)
        // Java serialization writes the template to bytes, and they are read back just below.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(template) } }.toByteArray()
        val read = (ObjectInputStream(ByteArrayInputStream(bytes)).readObject() as Template).listSubTemplate[0]
        // Every field must come back under its own name with its own value.
        assertEquals(listOf("Forno", "2000", "1", "30", 1, 2, 3), listOf(read.label, read.carico, read.quantita,
            read.giorni, read.posSpinnerCarico, read.posSpinnerOre, read.idRadioTipoSelezionato))
    }

    @Test
    fun checkedTemplatesAreDeleted() {
        val activity = open()
        // Two templates are saved, so the test can show that only the checked one is deleted.
        saveTemplate(activity, "uno")
        saveTemplate(activity, "due")
        // Item 104 opens a list of templates with check boxes.
        activity.onOptionsItemSelected(RoboMenuItem(104))
        idle()
        val dialog = latestAlert()
        val list = dialog.listView
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == "uno" }
        // Tapping the row only checks it; nothing is deleted until the positive button.
        list.performItemClick(null, position, position.toLong())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Only the checked template is deleted; the other stays.
        assertFalse(File(templates(), "uno.xml").exists())
        assertTrue(File(templates(), "due.xml").exists())
    }

    @Test
    fun aRecreatedActivityKeepsItsLoads() {
        val controller = Robolectric.buildActivity(ActivityMain::class.java).setup()
        idle()
        twoLoads(controller.get())
        // Recreation destroys the activity and builds a new one, so the checks run on
        // controller.get() again.
        controller.recreate()
        idle()
        assertTwoLoads(controller.get())
        // No file named temp may remain in the templates folder after the recreation.
        assertFalse(File(templates(), "temp").exists())
    }
}

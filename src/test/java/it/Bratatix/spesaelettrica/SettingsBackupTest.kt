/*
 * Robolectric tests drive the settings screen ActivityImpostazioni through several flows: a backup
 * into a zip, a reset and a restore; the refusal of a zip made for another package; the debug
 * command dialog; a hidden launch extra; and the debug e-mail report. Every step builds a fresh
 * activity with open. Every step then drains the main looper with idle, because clicks post their
 * dialogs and results instead of running them at once. The default shared preferences and the
 * Templates folder under filesDir are shared by all activities of one test, so a later activity
 * sees what an earlier one wrote.
 */
package it.Bratatix.spesaelettrica

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import debuginfo.AccountsInfo
import debuginfo.DebugData
import debuginfo.SendEmailListener
import it.Bratatix.debugutilsx.ActivityInfoDevice
import it.Bratatix.spesaelettrica.ui.activity.ActivityImpostazioni
import it.ettoregallina.spesaelettrica.huawei.R
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Issue 8: backup to a zip, restore from it, the debug command line and its e-mail report.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsBackupTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * setup runs the activity through create, start and resume, so its rows exist; each call makes
     * a new activity that reads the stored state afresh.
     */
    private fun open() = Robolectric.buildActivity(ActivityImpostazioni::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun clickRow(activity: Activity, titleRes: Int) {
        preferenceRow(activity, titleRes).performClick()
        idle()
    }

    /** Clicks the row, then answers the document picker it opens with uri. */
    private fun pick(activity: Activity, titleRes: Int, uri: Uri): Intent {
        clickRow(activity, titleRes)
        // Takes the request the click queued. receiveResult then answers it with RESULT_OK and the
        // uri as data, as a user choosing that file would.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
        return request.intent
    }

    private fun templates() = File(app.filesDir, "Templates")

    @Test
    fun backupThenRestoreBringsBackTemplatesAndCurrencyButNotTheLicenceState() {
        templates().mkdirs()
        File(templates(), "casa.xml").writeText("<casa/>")
        File(templates(), "ufficio.xml").writeText("<ufficio/>")
        // 5793 is written before the backup so that the restore can show whether it comes back.
        prefs.edit().putString("valuta", "€").putInt("SETTINGS_TYPE", 5793).commit()
        // An empty temp file is the picked target; its size afterwards shows whether the backup
        // wrote into it.
        val zip = File.createTempFile("backup", ".zip")

        val request = pick(open(), R.string.effettua_backup_impostazioni, Uri.fromFile(zip))
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        assertTrue(zip.length() > 0)

        clickRow(open(), R.string.reset_app_titolo)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The confirmed reset removes the whole Templates folder, so the restore below must
        // recreate both files.
        assertFalse(templates().exists())
        // the start after the reset stores the licence state again
        prefs.edit().putInt("SETTINGS_TYPE", 1234).commit()

        val activity = open()
        // The restore also asks for confirmation before it changes anything; the positive button
        // below accepts it.
        pick(activity, R.string.ripristina_backup_impostazioni, Uri.fromFile(zip))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("€", prefs.getString("valuta", null))
        // 1234 is the value set after the reset, not the 5793 from the backup: the restore leaves
        // SETTINGS_TYPE as it found it.
        assertEquals(1234, prefs.getInt("SETTINGS_TYPE", 0))
        assertEquals("<casa/>", File(templates(), "casa.xml").readText())
        assertEquals("<ufficio/>", File(templates(), "ufficio.xml").readText())
    }

    @Test
    fun aBackupOfAnotherPackageIsRefused() {
        // A hand-built zip holding only a manifest.json whose Package is not this app's, with the
        // other manifest keys filled in.
        val zip = File(app.cacheDir, "other.zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("manifest.json"))
            it.write(JSONObject().put("Package", "com.example.other").put("Manifest version", 1)
                .put("App version", "1").put("App build", 1).put("Date", 0L).toString().toByteArray())
            it.closeEntry()
        }
        pick(open(), R.string.ripristina_backup_impostazioni, Uri.fromFile(zip))
        assertEquals(app.getString(R.string.errore_ripristino_backup), ShadowToast.getTextOfLatestToast())
    }

    /**
     * DebugData with empty lists and a fixed flavor and installer; a test replaces the fields it
     * needs, as the mail test does.
     */
    private fun debugData() = DebugData().apply {
        packageNames = arrayOf()
        keyInstallers = arrayOf()
        flavor = "huawei"
        installer = "none"
    }

    /** The debug item, after its data check, asks for a command: type text and press OK. */
    private fun command(activity: Activity, text: String) {
        clickRow(activity, R.string.command_line)
        // Idles two seconds of looper time, so delayed work posted by the click runs, such as the
        // data check before the command dialog.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.commandEditText)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Reads the latest dialog's android.R.id.message text, where the command results below are
     * shown.
     */
    private fun message() = (ShadowDialog.getLatestDialog() as AlertDialog)
        .findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()

    /**
     * Starts the target screen with the intent, then walks its decor view depth first and joins
     * the text of every TextView, one per line.
     */
    private fun deviceInfoText(intent: Intent): String {
        assertEquals(ActivityInfoDevice::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ActivityInfoDevice::class.java, intent).setup().get()
        val texts = ArrayList<String>()
        fun collect(view: View) {
            if (view is android.widget.TextView) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(screen.window.decorView)
        return texts.joinToString("\n")
    }

    @Test
    fun debugCommandsOpenTheDeviceInfoOrSayTheCommandIsNotValid() {
        val activity = open()
        command(activity, "getDeviceInfo()")
        val text = deviceInfoText(shadowOf(app).nextStartedActivity)
        assertTrue(text, text.contains("Device info:") && text.contains("Model"))
        command(activity, "getAccounts()")
        assertEquals("This Android version does not support getAccounts() function.", message())
        command(activity, "foo")
        assertEquals("Command is not valid!", message())
    }

    @Test
    fun theHiddenExtraOpensTheDeviceInfo() {
        // The activity is only created with the extra "kbisdi" set; no row is clicked, yet the
        // device info screen follows.
        Robolectric.buildActivity(ActivityImpostazioni::class.java,
            Intent(app, ActivityImpostazioni::class.java).putExtra("kbisdi", "kbisdi")).setup()
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(deviceInfoText(shadowOf(app).nextStartedActivity).contains("Device info:"))
    }

    @Test
    fun theDebugMailCarriesTheThreeSections() {
        val activity = open()
        // Makes com.example.key an installed package, so both names in packageNames exist on the
        // device.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.key" })
        val data = debugData().apply { packageNames = arrayOf(app.packageName, "com.example.key"); keyInstallers = arrayOf("a", "b") }
        // Calls the e-mail button's handler directly with a null dialog, as if the user had
        // pressed OK.
        SendEmailListener(AccountsInfo(activity, data)).onClick(null, DialogInterface.BUTTON_POSITIVE)
        val chooser = shadowOf(app).nextStartedActivity
        // The started intent is a chooser; the mail itself travels in its EXTRA_INTENT.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("message/rfc822", mail.type)
        val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("Accounts info:") && text.contains("Device info:") && text.contains("Application info:"))
        // each installed package keeps its own lines
        assertTrue(text, text.contains("Key package name: ${app.packageName}") && text.contains("com.example.key"))
        assertFalse(text.isEmpty())
    }
}

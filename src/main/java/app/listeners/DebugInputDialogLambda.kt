/*
 * Turns received debug data into a command-line dialog on the settings screen. The held
 * preference's summary is cleared, the data is wrapped in a DebugInfoLauncher, and an AlertDialog
 * is built from the debug_input_dialog layout. The title is the command-line label followed by a
 * colon. OK hands the launcher and the edit field to CommandListener, and cancel only closes the
 * dialog.
 */
package app.listeners

import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import preferences.ClickPreference
import debuginfo.CommandListener
import debuginfo.DebugData
import debuginfo.DebugInfoLauncher
import it.Bratatix.spesaelettrica.ui.activity.ActivityImpostazioni
import it.ettoregallina.spesaelettrica.huawei.R
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class DebugInputDialogLambda(
    private val preference: ClickPreference,
    private val activity: ActivityImpostazioni
) : Lambda<Unit>(1), Function1<DebugData?, Unit> {
    override fun invoke(debugData: DebugData?) {
        preference.setSummary(null)

        // A null debugData throws NullPointerException here, before any dialog is built.
        val launcher = DebugInfoLauncher(activity, debugData!!)

        val builder = AlertDialog.Builder(activity).apply {
            setTitle(String.format("%s:", activity.getString(R.string.command_line)))
        }
        val li = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = li.inflate(R.layout.debug_input_dialog, null)
        val commandEdit: EditText = v.findViewById(R.id.commandEditText)

        builder.setView(v)

        builder.setPositiveButton(android.R.string.ok, CommandListener(launcher, commandEdit))
        builder.setNegativeButton(android.R.string.cancel, null)

        val dialog = builder.create()
        // The soft keyboard is asked to open together with the dialog; the safe call skips this
        // when the dialog has no window.
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )
        dialog.show()
    }
}

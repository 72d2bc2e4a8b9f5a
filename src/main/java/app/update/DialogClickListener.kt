/*
 * One OK listener serves three dialogs. Each constructor stores a fixed kind (0, 1 or 2) with its
 * target, and onClick casts the target back according to that kind. The internal constructor keeps
 * the update check within this module.
 */
package app.update

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import it.Bratatix.spesaelettrica.ui.activity.ActivityImpostazioni
import it.Bratatix.spesaelettrica.ui.activity.ActivityLicenza
import it.Bratatix.spesaelettrica.ui.activity.ActivitySplash
import java.io.File

/**
 * OK of three dialogs; the constructor used decides the action: reset the app (settings), close
 * the screen so that a change applies on restart (licence), open the store for the update (update
 * check).
 */
class DialogClickListener private constructor(private val kind: Int, private val target: Any) :
    DialogInterface.OnClickListener {

    constructor(activity: ActivityImpostazioni) : this(0, activity)

    constructor(activity: ActivityLicenza) : this(1, activity)

    internal constructor(checker: UpdateChecker) : this(2, checker)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            // Kind 0 comes only from the settings constructor, whose activity resetApp clears.
            0 -> resetApp(target as Activity)
            1 -> (target as Activity).finish()
            else -> (target as UpdateChecker).market.openOwnStore()
        }
    }

    /**
     * Clears every preference file, deletes the app's data (templates, loads database...) and
     * starts the app again from the splash.
     */
    private fun resetApp(activity: Activity) {
        // The parent of filesDir is the app's data directory.
        val appDir = activity.filesDir.parentFile
        if (appDir != null && appDir.exists()) {
            // The preferences are cleared through the API too, so no cached instance keeps the old values
            File(appDir, "shared_prefs").list()?.forEach {
                // Each file is cleared through the editor with a synchronous commit before the
                // folder is deleted below.
                activity.getSharedPreferences(it.removeSuffix(".xml"), Context.MODE_PRIVATE).edit().clear().commit()
            }
            appDir.list()?.forEach {
                // Every entry except "lib" is deleted, including shared_prefs, files and
                // databases.
                if (it != "lib") File(appDir, it).deleteRecursively()
            }
        }
        val intent = Intent(activity, ActivitySplash::class.java)
        // Clearing the task leaves no older screen running on the deleted data.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }
}

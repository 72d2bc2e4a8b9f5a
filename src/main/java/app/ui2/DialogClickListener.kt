/*
 * One OK listener serves two dialogs. Both public constructors store their pair as Any, and
 * onClick picks the action from the target's type.
 */
package app.ui2

import android.content.DialogInterface
import android.content.pm.PackageManager
import app.actions.DeviceMarket
import it.Bratatix.spesaelettrica.ui.activity.ActivitySplash
import prokey.LicenseInfo
import java.io.InputStream

/**
 * OK of two dialogs; the constructor used decides the action: restore a settings backup from the
 * stream (settings), or open the store page of the installed pro key so it can be updated (splash).
 */
class DialogClickListener private constructor(private val target: Any, private val argument: Any) :
    DialogInterface.OnClickListener {

    constructor(backupManager: BackupManager, stream: InputStream) : this(backupManager as Any, stream as Any)

    constructor(licenseInfo: LicenseInfo, activity: ActivitySplash) : this(licenseInfo as Any, activity as Any)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (target is BackupManager) {
            // A BackupManager target is always paired with the stream by its constructor.
            target.restoreBackup(argument as InputStream)
        } else {
            val licenseInfo = target as LicenseInfo
            val activity = argument as ActivitySplash
            // The first of the licence's package names that the package manager can find;
            // NameNotFoundException means that package is not installed.
            val installed = licenseInfo.packageNames().firstOrNull {
                try {
                    activity.packageManager.getPackageInfo(it, 0)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
            }
            if (installed != null) DeviceMarket(activity).openStore(installed)
            // The splash is closed whether or not a store page was opened.
            activity.finish()
        }
    }
}

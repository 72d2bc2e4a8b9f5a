/*
 * Every constructor reduces to an activity and a flag: when true, onClick opens the system
 * settings, and when false, it closes the activity.
 */
package app.ui2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

/**
 * Buttons of a warning dialog: either open the developer options (or, where they are missing, the
 * settings screen), or close the screen.
 */
class SettingsClickListener private constructor(private val activity: Activity, private val openSettings: Boolean) :
    DialogInterface.OnClickListener {

    constructor(host: SettingsHost, openSettings: Boolean) : this(host.activity, openSettings)

    /**
     * The flag is inverted here, so close true means the button finishes the activity.
     */
    constructor(close: Boolean, host: SettingsHost) : this(host.activity, !close)

    constructor(close: Boolean, activity: Activity) : this(activity, !close)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (openSettings) {
            try {
                // When no activity handles the developer options intent, the general settings open
                // instead; a failure of that second call is not caught.
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        } else {
            activity.finish()
        }
    }
}

package app.ui2

import android.app.Activity

/**
 * The screen that shows the "Don't keep activities" warning.
 */
class SettingsHost(val activity: Activity, @Suppress("UNUSED_PARAMETER") type: Int)

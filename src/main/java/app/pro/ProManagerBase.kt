/*
 * Reads SETTINGS_TYPE once, when the object is built. Assigning settingsType afterwards changes
 * only the in-memory value, which licType follows.
 */
package app.pro

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Holds the licence state kept in the default preferences under "SETTINGS_TYPE"; the subclass
 * decides which values count as PRO.
 */
abstract class ProManagerBase(context: Context) {

    val context: Context = context.applicationContext

    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context)

    val preferences: SharedPreferences
        get() = prefs

    var settingsType: Int = prefs.getInt("SETTINGS_TYPE", 0)

    /**
     * The licence type is the stored settings type.
     */
    val licType: Int
        get() = settingsType

    abstract fun isProAvailable(): Boolean

    /**
     * The JVM name keeps this getter from compiling to the same isProAvailable() signature as the
     * abstract function, which would clash.
     */
    @get:JvmName("proAvailable")
    val isProAvailable: Boolean
        get() = isProAvailable()
}

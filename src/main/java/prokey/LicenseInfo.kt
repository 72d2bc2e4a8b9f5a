/*
 * Reads the two package names from string resources. Each pro-key app is addressed by an explicit
 * component whose class name is built from the first name plus ".MainActivityPro", and is started
 * for a result, so replies come back to the calling activity. recordPrompt works on the local
 * ProManager instead, setting its type both in memory and in that manager's preferences.
 */
package prokey

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.store.ProManager
import it.ettoregallina.spesaelettrica.huawei.R
import util.SetUtils

/**
 * The pro-key apps (packages pkgsek and pkgsek_h) and the requests sent to them.
 */
class LicenseInfo(val context: Context) {

    fun packageNames(): Array<String> =
        arrayOf(context.getString(R.string.pkgsek), context.getString(R.string.pkgsek_h))

    /**
     * Same array as packageNames.
     */
    fun prokeyPackages() = packageNames()

    fun getKeys() = packageNames()

    /**
     * An outdated pro key is being reported: the PRO status is reset until it is updated.
     */
    fun recordPrompt() {
        val proManager = ProManager.getInstance(context)
        proManager.settingsType = 5793
        // The same value is also written under "SETTINGS_TYPE", so it is still there after the app
        // restarts.
        proManager.prefs.edit().putInt("SETTINGS_TYPE", 5793).apply()
    }

    /**
     * Asks the pro-key app [pkg] about its launcher icon; the answer comes back to the activity's
     * onActivityResult under [requestCode]: 1 reads the icon state ("key_stato_icona"), 2 hides
     * the icon, 3 shows it.
     */
    fun requestIconState(pkg: String, requestCode: Int) {
        // Works only when context is an Activity; with any other Context the call returns without
        // sending anything.
        val activity = context as? Activity ?: return
        val intent = Intent()
        // The class part always comes from the first package name, whichever package pkg names.
        intent.component = ComponentName(pkg, SetUtils.lookup(packageNames()) + ".MainActivityPro")
        // Request 1 sends no extra; request 2 sends false and request 3 sends true.
        if (requestCode != 1) intent.putExtra("key_stato_icona", requestCode == 3)
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun updateKey(pkg: String, requestCode: Int) = requestIconState(pkg, requestCode)

    /**
     * Shows the icon of every pro-key app.
     */
    fun checkKeys() {
        for (pkg in packageNames()) requestIconState(pkg, 3)
    }
}

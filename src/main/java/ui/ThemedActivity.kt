/*
 * Subclasses must call setup before they use prefs, sharedPreferences or settings, which all
 * return the same instance; a read before setup throws UninitializedPropertyAccessException.
 * Titles go through titleRes, whose setter also calls setTitle, so setActivityTitle and
 * setToolbarTitle act alike. Every subclass gets the settings menu, and its item opens
 * ActivityImpostazioni.
 */
package ui

import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import it.Bratatix.spesaelettrica.ui.activity.ActivityImpostazioni
import it.ettoregallina.spesaelettrica.huawei.R

/**
 * Base of the app's screens: the default preferences, the title setters, an error dialog and the
 * shared options menu with the settings item.
 */
open class ThemedActivity : AppCompatActivity() {

    /**
     * The app's default preferences, set by setup().
     */
    lateinit var prefs: SharedPreferences
        /**
         * Only setup assigns it.
         */
        private set

    fun setup() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
    }

    fun sharedPreferences() = prefs

    fun settings() = prefs

    /**
     * The last title set from a string resource (0 while none was set).
     */
    @StringRes
    var titleRes: Int = 0
        set(value) {
            field = value
            setTitle(value)
        }

    fun setActivityTitle(@StringRes res: Int) {
        titleRes = res
    }

    fun setToolbarTitle(@StringRes res: Int) {
        titleRes = res
    }

    /**
     * The only button is OK, which closes the dialog; nothing is called back.
     */
    fun showErrorDialog(@StringRes title: Int, @StringRes message: Int) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_impostazioni, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.impostazioni) {
            startActivity(Intent(this, ActivityImpostazioni::class.java))
            return true
        }
        // Any other item falls through to AppCompatActivity's own handling.
        return super.onOptionsItemSelected(item)
    }
}

/*
 * The dialog lists entries but stores the string at the same index of values(), so entries and
 * entryValues have to match in order. selectedIndex looks up value, or the stored string when
 * value is null, in values(), and falls back to defaultIndex. The setters only record
 * configuration: build must run after them, since it sets the summary and installs the click that
 * opens the dialog.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog

/**
 * A row that stores one of its entries under key. The entry values are stored (the entries
 * themselves when no values are set); the summary shows the chosen entry. A click lists the
 * entries to choose from.
 */
class ListPreference(
    context: Context,
    titleRes: Int,
    private val prefs: SharedPreferences,
    private val key: String
) : ClickPreference(context, titleRes) {
    private var entries: List<String> = emptyList()
    private var entryValues: List<String>? = null
    private var defaultIndex = -1
    private var changeListener: ClickListener? = null

    /**
     * The value shown as chosen; the stored one unless set.
     */
    var value: String? = null

    /**
     * The value stored under key, null when none.
     */
    val settedValue: Any?
        get() = prefs.all[key]

    fun setEntries(entries: List<String>) {
        this.entries = entries
    }

    fun setEntries(entries: Array<String>) {
        this.entries = entries.toList()
    }

    fun setEntryValues(entryValues: List<String>) {
        this.entryValues = entryValues
    }

    /**
     * The entry chosen while no valid value is stored.
     */
    fun setDefaultIndex(index: Int) {
        defaultIndex = index
    }

    fun setPreferenceChangeListener(listener: ClickListener) {
        changeListener = listener
    }

    /**
     * With no entryValues, the stored string is the visible label itself.
     */
    private fun values(): List<String> = entryValues ?: entries

    private fun selectedIndex(): Int {
        // When the value is not found and no default was set, the index is -1: getOrNull gives
        // null, so the summary is hidden and the dialog checks no item.
        val index = values().indexOf(value ?: prefs.getString(key, null))
        return if (index >= 0) index else defaultIndex
    }

    /**
     * Shows the chosen entry and makes the row open the choice dialog.
     */
    fun build() {
        setSummary(entries.getOrNull(selectedIndex()))
        setOnClickListener {
            AlertDialog.Builder(context)
                .setTitle(titleView.text)
                .setSingleChoiceItems(entries.toTypedArray(), selectedIndex()) { dialog, which ->
                    val newValue = values()[which]
                    // The value is stored before the listener is told, so a listener that reads
                    // the preference already sees newValue.
                    prefs.edit().putString(key, newValue).apply()
                    value = newValue
                    setSummary(entries[which])
                    dialog.dismiss()
                    changeListener?.onPreferenceChange(this, newValue)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show()
        }
    }
}

/*
 * Adds a CheckBox to the end of a ClickPreference row. The row's click flips the box and stores
 * the new state at once; the box itself takes no touches, so what it shows and what is stored stay
 * in step.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences
import android.widget.CheckBox

/**
 * A row with a check box stored as a boolean under key; a click toggles it.
 */
class CheckBoxPreference(
    context: Context,
    titleRes: Int,
    private val prefs: SharedPreferences,
    private val key: String
) : ClickPreference(context, titleRes) {
    val checkBox = CheckBox(context)

    init {
        // If the box were clickable, a tap on it would toggle it without going through the row
        // listener that stores the value.
        checkBox.isClickable = false
        checkBox.isFocusable = false
        addView(checkBox)
        checkBox.isChecked = prefs.getBoolean(key, false)
        setOnClickListener {
            checkBox.isChecked = !checkBox.isChecked
            prefs.edit().putBoolean(key, checkBox.isChecked).apply()
        }
    }

    /**
     * The state shown while nothing is stored.
     */
    fun setDefaultChecked(checked: Boolean) {
        // Only changes what is shown and stores nothing. For example, with no stored value,
        // setDefaultChecked(true) shows the box checked; the first click then shows it unchecked
        // and stores false.
        checkBox.isChecked = prefs.getBoolean(key, checked)
    }
}

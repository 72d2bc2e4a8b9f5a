/*
 * Extension helpers for reading numbers from EditText fields and refilling spinners. readInt
 * builds on readDouble, so both throw NessunParametroException on empty text and
 * ParametroNonValidoException on text that does not parse; readInt also throws the latter when the
 * value is outside the range it accepts. Both setItems overloads route to fillSpinner, which
 * restores the previous selection when the same string appears in the new list.
 */
package app.ui

import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.annotation.LayoutRes
import it.ettoregallina.spesaelettrica.huawei.R
import it.Bratatix.androidutilsx.exceptions.NessunParametroException
import it.Bratatix.androidutilsx.exceptions.ParametroNonValidoException

fun EditText.moveCursorToEnd() {
    setSelection(text.toString().length)
}

@Throws(NessunParametroException::class, ParametroNonValidoException::class)
fun EditText.readDouble(): Double {
    val valueString = text.toString()
    if (valueString.isEmpty()) {
        throw NessunParametroException()
    } else {
        try {
            return valueString.toDouble()
        } catch (e: NumberFormatException) {
            throw ParametroNonValidoException(text.toString(), 0)
        }

    }
}

@Throws(NessunParametroException::class, ParametroNonValidoException::class)
fun EditText.readInt(): Int {
    val doubleValue = readDouble()
    // Strict comparisons also reject the exact limits, so Int.MAX_VALUE itself fails; 3.9 passes
    // and toInt truncates it to 3.
    return if (doubleValue > Integer.MIN_VALUE && doubleValue < Integer.MAX_VALUE) {
        doubleValue.toInt()
    } else {
        throw ParametroNonValidoException(text.toString(), 0)
    }
}

fun Spinner.setItems(items: List<String>) {
    fillSpinner(this, items.toTypedArray(), layoutId = R.layout.myspinner)
}

fun Spinner.setItems(vararg items: String) {
    fillSpinner(this, arrayOf(*items), layoutId = R.layout.myspinner)
}

fun fillSpinner(
    spinner: Spinner,
    list: Array<String>,
    @LayoutRes layoutId: Int
) {
    var oldSelectionValue: String? = null
    if (spinner.selectedItem != null) {
        oldSelectionValue = spinner.selectedItem.toString()
    }
    // Stays -1 when nothing was selected or the old text is absent; only the first matching entry
    // is reused.
    var selected = -1
    if (oldSelectionValue != null) {
        for (i in list.indices) {
            if (list[i] == oldSelectionValue) {
                selected = i
                break
            }
        }
    }
    val adapter = ArrayAdapter(spinner.context, layoutId, list)
    adapter.setDropDownViewResource(R.layout.myspinner_dropdown)

    spinner.adapter = adapter
    if (selected >= 0) {
        spinner.setSelection(selected, true)
    }
}

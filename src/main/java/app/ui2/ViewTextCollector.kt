package app.ui2

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView

/**
 * Flattens the visible text of a view tree into one string, with CRLF line breaks.
 */
class ViewTextCollector(val rootView: View) {

    val text = StringBuilder()
    val lineBreakViews = mutableListOf<View>()

    fun addLineBreakViews(vararg views: View) {
        lineBreakViews.addAll(listOf(*views))
    }

    fun appendViewText(v: View?) {
        // GONE views and their whole subtree are skipped; INVISIBLE views still contribute.
        if (v == null || v.visibility == View.GONE) return

        // The break goes before the view's own text.
        if (lineBreakViews.contains(v))
            text.append("\r\n")
        if (v is Spinner) {
            text.append("${v.selectedItem} ")
        } else if (v is RadioGroup) {
            val selectedId = v.checkedRadioButtonId
            // A group with no checked button adds nothing.
            val selectedRadioButton = v.findViewById<View>(selectedId) as? RadioButton
            selectedRadioButton?.let { text.append(it.text.toString()) }
        } else if (v is ViewGroup) { // Va dopo RadioGroup perche' RadioGroup deriva da ViewGroup e non vogliamo aggiungere uno spazio
            val childCount = v.childCount
            if (childCount > 0)
                for (i in 0 until childCount)
                    appendViewText(v.getChildAt(i))
            // A TableLayout adds no break of its own, since its rows are groups that add theirs.
            if (v.childCount > 1 && v !is TableLayout) // v.getChildCount() > 1 serve per non aggiungere \r\n se e' vuoto
                text.append("\r\n")
        } else if (v is Button) { /* Non fare nulla */
        } else if (v is TextView) {
            text.append("${v.text} ")
        }
    }
}

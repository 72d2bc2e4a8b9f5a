/*
 * Builds a table with one row per language from Lingue.values, showing each language's name and
 * its lines text, in the order given by Language's own sort.
 */
package it.Bratatix.spesaelettrica.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import it.Bratatix.spesaelettrica.utils.Lingue
import it.ettoregallina.spesaelettrica.huawei.R

class FragmentTraduzioni : GeneralFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_traduzioni, container, false)

        val tableLayout: TableLayout = v.findViewById(R.id.layout_traduzioni)

        // Copies the shared list before sorting, so Lingue.values keeps its declared order.
        val list = Lingue.values.toMutableList()
        list.sort()
        list.forEach {
            // Each row is inflated with the table as parent only to get its layout params, then
            // added explicitly.
            val textRow = inflater.inflate(
                            R.layout.riga_traduttori, tableLayout, false) as TableRow
            textRow.findViewById<TextView>(R.id.linguaTextView).text = it.name
            textRow.findViewById<TextView>(R.id.traduttoreTextView).text = it.lines
            tableLayout.addView(textRow)
        }

        return v
    }
}

/*
 * Wraps a lambda as a spinner selection listener; each selection passes only the position, and
 * clearing the selection is ignored.
 */
package app.ui

import android.view.View
import android.widget.AdapterView

class SpinnerItemListener(val onSelect: (position: Int) -> Unit) :
    AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        onSelect(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Do nothing
    }
}

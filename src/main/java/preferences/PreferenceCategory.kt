/*
 * A vertical LinearLayout whose optional first child is a title TextView, padded 16dp at the top
 * and sides and not at all below, so the first row sits just under it. A null titleRes leaves only
 * the rows.
 */
package preferences

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import utils.DisplayUtils

/**
 * A titled group of settings rows; the rows are added with addView.
 */
class PreferenceCategory(context: Context, titleRes: Int?) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        if (titleRes != null) {
            val title = TextView(context)
            title.setText(titleRes)
            val padding = DisplayUtils.toPixels(context, 16)
            title.setPadding(padding, padding, padding, 0)
            addView(title)
        }
    }
}

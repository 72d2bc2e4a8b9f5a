/*
 * A ScrollView takes only one direct child, so container is that child and all categories and rows
 * go into it.
 */
package preferences

import android.content.Context
import android.widget.LinearLayout
import android.widget.ScrollView

/**
 * The scrolling content view of a settings screen; the categories go in container.
 */
class PreferenceScreen(context: Context) : ScrollView(context) {
    val container = LinearLayout(context)

    init {
        container.orientation = LinearLayout.VERTICAL
        addView(container)
    }
}

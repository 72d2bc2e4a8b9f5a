/*
 * Shows or hides a floating action button from the scroll position of the view it listens to.
 */
package app.ui2

import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Hides the FAB while the end of a scrolling view shows, as ScrollFabController does for lists.
 */
class FabScrollListener(val fab: FloatingActionButton) : View.OnScrollChangeListener {

    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // The button is hidden only at the bottom of content that is taller than the view. Content
        // that fits keeps it shown, because canScrollVertically(-1) is then false.
        if (v.canScrollVertically(-1) && !v.canScrollVertically(1)) {
            // Reached bottom
            fab.hide()
        } else {
            fab.show()
        }
    }
}

/*
 * Shows or hides a FloatingActionButton as a list scrolls. It hides the button while the last item
 * is on screen and shows it otherwise, including for lists that fit without scrolling.
 */
package app.ui2

import android.widget.AbsListView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ScrollFabController(val fab: FloatingActionButton) : AbsListView.OnScrollListener {

    override fun onScroll(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        if (visibleItemCount < totalItemCount) {
            // For example, with 20 items and 8 visible from index 12, 12 + 8 = 20, so the last
            // item is visible and the button hides.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // Reached bottom
                fab.hide()
            } else {
                fab.show()
            }
        } else {
            // List is too small to scroll
            fab.show()
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
    }
}

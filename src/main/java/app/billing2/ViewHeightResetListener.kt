/*
 * When the animation ends, this sets the view's layout height back to WRAP_CONTENT. It then
 * reassigns the params so the view is laid out again at its content's height.
 */
package app.billing2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

class ViewHeightResetListener(val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val layoutParams = view.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view.layoutParams = layoutParams
    }
}

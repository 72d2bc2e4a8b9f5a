/*
 * A header with a title and a description that can be revealed by animating its height. The
 * constructor inflates the layout first, then reads both texts from styled attributes through the
 * property setters, which write to the inflated TextViews. The string-resource overloads resolve
 * the id and assign it through those same setters. Showing the view measures its natural height,
 * collapses the height to zero, and animates it back up with the listeners from app.billing2.
 */
package it.Bratatix.butils

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

import it.ettoregallina.spesaelettrica.huawei.R

import app.billing2.HeightAnimatorListener
import app.billing2.ResourceIds
import app.billing2.ViewHeightResetListener

class TopBillingView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var title: String? = null
        set(title) {
            findViewById<TextView>(R.id.title_textview).text = title
            field = title
        }

    var description: String? = null
        set(description) {
            findViewById<TextView>(R.id.description_textview).text = description
            field = description
        }

    init {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.view_top_billing, null)
        view.layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        addView(view)

        // The title comes from index 1 and the description from index 0 of
        // ResourceIds.resourceIds. Passing defaultFlag (0) for both the style attribute and the
        // style resource means no default style is applied.
        val typedArray = context.theme.obtainStyledAttributes(
                attrs, ResourceIds.resourceIds, defaultFlag, defaultFlag)
        title = typedArray.getString(1)
        description = typedArray.getString(0)
        typedArray.recycle()
    }

    /**
     * The view is measured before its height is set to 0, so normalHeight holds the full height.
     * The animation then runs for 500 ms with an accelerating interpolator.
     */
    fun setVisibleAnimated(visible: Boolean) {
        if (visible) {
            measure(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            val normalHeight = measuredHeight

            layoutParams.height = 0
            visibility = View.VISIBLE
            val showAnimator = ValueAnimator.ofInt(measuredHeight, normalHeight)
            showAnimator.interpolator = AccelerateInterpolator()
            showAnimator.duration = 500
            showAnimator.addUpdateListener(HeightAnimatorListener(this, normalHeight))
            showAnimator.addListener(ViewHeightResetListener(this))
            showAnimator.start()
        } else {
            visibility = View.VISIBLE
        }
    }

    /**
     * Assigning through the property also updates the TextView.
     */
    fun setTitle(@StringRes title: Int) {
        this.title = context.getString(title)
    }

    fun setDescription(@StringRes description: Int) {
        this.description = context.getString(description)
    }

    companion object {

        /**
         * Passed as both style arguments to obtainStyledAttributes.
         */
        const val defaultFlag = 0
    }
}

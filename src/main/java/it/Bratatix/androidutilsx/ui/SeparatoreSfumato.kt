/*
 * An ImageView that draws a horizontal gradient from transparent, through one colour, and back to
 * transparent. The XML constructor reads that colour from the first attribute in
 * ResourceIds.singleIds, with black as the default. It assigns the colour through the setter, so
 * the gradient drawable already exists once the view is inflated.
 */
package it.Bratatix.androidutilsx.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.annotation.ColorInt

import app.market.ResourceIds

class SeparatoreSfumato : ImageView {

    @ColorInt
    var color: Int = 0
        set(@ColorInt value) {
            // Each assignment builds a new drawable, so changing the colour replaces the previous
            // gradient instead of changing it in place.
            val colors = intArrayOf(Color.TRANSPARENT, value, Color.TRANSPARENT)
            val gradientDrawable =
                GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors)
            setImageDrawable(gradientDrawable)
            field = value
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            ResourceIds.singleIds,
            0, 0
        )

        color = typedArray.getColor(0, Color.BLACK)

        typedArray.recycle()
    }

}

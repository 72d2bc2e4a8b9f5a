/*
 * Shows a separator drawn as a gradient that is transparent at both ends and fully the chosen
 * color in the middle. Assigning color swaps in a new gradient, and the XML constructor sets color
 * from its styleable attribute.
 */
package it.Bratatix.androidutilsx

import lib.androidutils.core.R

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView

class SeparatoreSfumato : ImageView {
    var color = 0
        set(value) {
            // Three stops spread across the width, so the color peaks at the centre and fades
            // toward both edges.
            val gd = GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, intArrayOf(
                    Color.TRANSPARENT,
                    value,
                    Color.TRANSPARENT
                )
            )
            setImageDrawable(gd)
            field = value
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.SeparatoreSfumato, 0, 0)

        // Falls back to black when the attribute is absent.
        color = array.getColor(R.styleable.SeparatoreSfumato_color, Color.BLACK)

        array.recycle()
    }
}

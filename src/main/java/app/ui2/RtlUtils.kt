/*
 * Tells whether a context lays out right to left, read from its current configuration.
 */
package app.ui2

import android.content.Context
import android.view.View

object RtlUtils {
    /**
     * True when the context's layout direction is right to left.
     */
    fun isRtl(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}

/*
 * Formatting and unit conversion helpers shared across screens.
 */
package app.ui2

import android.content.Context
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object FormatUtils {

    /**
     * Up to maxDecimals decimals, trailing zeros dropped, '.' as separator and no grouping, so
     * the text can be read back with toDouble().
     */
    @JvmStatic
    fun formatDecimal(value: Number, maxDecimals: Int): String {
        // Pattern "0" always keeps one integer digit. With maxDecimals 2, 0.5 gives "0.5", 3.14159
        // gives "3.14" and 2.0 gives "2".
        val format = DecimalFormat("0", DecimalFormatSymbols(Locale.ENGLISH))
        format.maximumFractionDigits = maxDecimals
        format.isGroupingUsed = false
        return format.format(value)
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        // With density 2.0, 8 dp gives 16 px.
        return dp * context.resources.displayMetrics.density
    }
}

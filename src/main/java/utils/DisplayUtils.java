/*
 * applyDimension multiplies dp by the display density, and Math.round takes the nearest whole
 * pixel; for example, 24 dp at 1.5 gives 36, and 1 dp at 0.75 gives 1.
 */
package utils;

import android.content.Context;
import android.util.TypedValue;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * Converts dp to whole pixels for the context's screen density.
     */
    public static int toPixels(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}

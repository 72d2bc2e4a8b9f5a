/*
 * Holds a color as three channel values in 0–255, built directly or from a packed Android color
 * int, and formats it either as a CSS-style rgb() string or as a bare comma-separated triple.
 */
package app.market;

import android.graphics.Color;

import java.util.Locale;

public class RgbColor {

    public int red = -1, green = -1, blue = -1;
    /**
     * Each channel is checked before it is stored, so an out-of-range value throws before any
     * later channel is assigned.
     */
    public RgbColor(int r, int g, int b) {
        if (r < 0 || r > 255) throw new IllegalArgumentException("Invalid red value: " + r);
        red = r;
        if (g < 0 || g > 255) throw new IllegalArgumentException("Invalid gree value: " + g);
        green = g;
        if (b < 0 || b > 255) throw new IllegalArgumentException("Invalid blue value: " + b);
        blue = b;
    }

    public static RgbColor fromColor(int color) {
        // Color.red/green/blue extract the channels and drop alpha, so 0x80FF0000 becomes 255,0,0.
        return new RgbColor(Color.red(color), Color.green(color), Color.blue(color));
    }

    public String toRgbString() {
        return String.format(Locale.ENGLISH, "rgb(%d,%d,%d)", red, green, blue);
    }

    @Override
    public String toString() {
        // For the same color this gives 255,0,0 where toRgbString gives rgb(255,0,0).
        return String.format(Locale.ENGLISH, "%d,%d,%d", red, green, blue);
    }


}

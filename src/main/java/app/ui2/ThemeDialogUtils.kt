/*
 * Resolves a theme attribute to a color and shows a simple message dialog whose OK button just
 * closes it.
 */
package app.ui2

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

object ThemeDialogUtils {
    @ColorInt
    fun resolveThemeColor(context: Context, @AttrRes attr: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        val colorRes = typedValue.resourceId
        // An attribute that resolves to a color resource has a non-zero resourceId and is read
        // through ContextCompat; otherwise the color value is taken from data.
        return if (colorRes != 0) ContextCompat.getColor(context, colorRes) else typedValue.data
    }

    fun showMessageDialog(context: Context?, title: String?, message: String) {
        // A null context shows nothing. Any exception while building or showing the dialog is
        // ignored, so a failed dialog simply does not appear.
        if (context == null) return
        try {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(android.R.string.ok, null)
            builder.create().show()
        } catch (e: Exception) {
        }
    }

}

/*
 * Holds two helpers: a recursive delete that empties a directory before removing it, and a builder
 * that appends the chiave_grigia drawable to a text as an image span.
 */
package app.ui2

import android.content.Context
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import it.ettoregallina.spesaelettrica.huawei.R
import java.io.File

object MiscUtils {

    /**
     * Children are deleted depth-first before their directory, since File.delete removes only
     * empty directories. The first failing child stops the walk and returns false, leaving the
     * remaining entries in place. A SecurityException also counts as failure.
     */
    fun deleteRecursively(file: File): Boolean {
        if (file.isDirectory) {
            // A directory that cannot be listed is treated as empty
            val children = file.list() ?: arrayOf()
            for (child in children) {
                val success = deleteRecursively(File(file, child))
                if (!success) {
                    return false
                }
            }
        }
        return try {
            file.delete()
        } catch (e: SecurityException) {
            false
        }
    }

    fun createKeyIconText(context: Context, text: String): SpannableString {
        // The trailing spaces make room for the icon, which is drawn over the last one.
        val spannableString = SpannableString("$text   ")
        val chiaveIcon = ContextCompat.getDrawable(context, R.drawable.chiave_grigia)
        // If the drawable cannot be loaded, the text is returned with just the trailing spaces.
        if (chiaveIcon != null) {
            // The icon is shifted down through its bounds: at density 2, marginTop is 14 px, so
            // the bounds run from 14 to intrinsicHeight + 14.
            val marginTop = (7f * context.resources.displayMetrics.density).toInt()
            chiaveIcon.setBounds(
                0,
                marginTop,
                chiaveIcon.intrinsicWidth,
                chiaveIcon.intrinsicHeight + marginTop
            )
            spannableString.setSpan(
                ImageSpan(chiaveIcon, DynamicDrawableSpan.ALIGN_BASELINE),
                spannableString.length - 1,
                spannableString.length,
                0
            )
        }
        return spannableString
    }
}

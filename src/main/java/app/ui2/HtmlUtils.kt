/*
 * Turns an HTML string into styled text, choosing the call by API level.
 */
package app.ui2

import android.os.Build
import android.text.Html
import android.text.Spanned

object HtmlUtils {
    /**
     * On N and later, legacy mode keeps the parsing of the older one-argument call.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromHtml(html: String): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        else Html.fromHtml(html)
}

/*
 * Describes a credited library and loads its licence text from a raw resource as escaped HTML.
 */
package credits

import android.content.Context
import androidx.annotation.RawRes

/**
 * A credited library: its name, its address and the raw resource holding its licence text.
 */
class LibraryLicense(val name: String, val url: String, @RawRes val licenseRes: Int) {
    /**
     * Null unless the caller sets it.
     */
    var displayName: String? = null
    /**
     * A resource id of 0 marks a library that has no licence text.
     */
    val hasLicense: Boolean
        get() = licenseRes != 0

    /**
     * The licence text as HTML, or null when it cannot be read.
     */
    fun load(context: Context): String? = try {
        // htmlEncode escapes characters such as <, > and & so that the text shows as written. The
        // pre element with pre-wrap keeps its line breaks while wrapping long lines.
        val text = context.resources.openRawResource(licenseRes).bufferedReader().use { it.readText() }
        "<pre style=\"white-space: pre-wrap;\">" + android.text.TextUtils.htmlEncode(text) + "</pre>"
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

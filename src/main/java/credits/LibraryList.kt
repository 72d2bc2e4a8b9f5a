/*
 * Holds the credited libraries, which the caller adds, and whether their addresses are shown.
 */
package credits

import android.content.Context

/**
 * The libraries and resources credited on the credits tab; each one with a licence can show it
 * in a dialog (ClickAction kind 2).
 */
class LibraryList(@JvmField val context: Context) {
    val libraries = arrayListOf<LibraryLicense>()
    var showUrls = true
}

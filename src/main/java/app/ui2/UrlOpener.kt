/*
 * Sends a view intent for an address to whichever app handles it.
 */
package app.ui2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import ui.ColoredToast

/**
 * Opens a web address (or an app link) in whatever app handles it.
 */
class UrlOpener(val context: Context) {
    fun openUrl(url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // When no app can handle the intent, a toast is shown instead of the exception.
            ColoredToast.buildToast(context, "Browser not found", Toast.LENGTH_LONG).show()
        }
    }
}

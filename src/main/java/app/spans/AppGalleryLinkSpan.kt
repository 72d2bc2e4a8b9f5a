/*
 * Clickable text span that opens a fixed app-store web page through an ACTION_VIEW intent. When no
 * activity can handle the intent, or starting it fails in any other way, it shows a short colored
 * toast instead of letting the click crash.
 */
package app.spans

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast
import ui.ColoredToast

class AppGalleryLinkSpan : ClickableSpan() {
    override fun onClick(widget: View) {
        val context = widget.context
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://consumer.huawei.com/en/mobileservices/appgallery/"))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ColoredToast.buildToast(context, "Browser not found", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            ColoredToast.buildToast(context, "Browser error", Toast.LENGTH_SHORT).show()
        }
    }
}

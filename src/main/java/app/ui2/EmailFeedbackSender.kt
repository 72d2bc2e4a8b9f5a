/*
 * Opens a mail chooser addressed to recipient, with a subject made of the app name, PRO or FREE,
 * and the installed version name. The chooser title is resolved once, at construction.
 * buildSubject has to run before sendEmail, otherwise the subject is empty.
 */
package app.ui2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.annotation.StringRes
import ui.ColoredToast
import java.util.Locale

class EmailFeedbackSender(
    val context: Context,
    val recipient: String,
    @StringRes resIdIntentTitle: Int
) {

    val chooserTitle: String = context.getString(resIdIntentTitle)
    var subject = ""

    fun buildSubject(@StringRes resIdAppName: Int, isPro: Boolean) {
        val appName = context.getString(resIdAppName)
        val pm = context.packageManager

        var version: String? = ""
        try {
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            version = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }

        // For example, app name Foo with isPro true and versionName 1.2 gives "Foo PRO (v1.2
        // Android)". A failed package lookup leaves the version empty, giving "(v Android)".
        subject = "$appName${if (isPro) " PRO" else " FREE"} (v$version Android)"
    }

    fun sendEmail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail. Subject and
        // body are percent-encoded by Uri.encode, and Locale.ENGLISH keeps the format independent
        // of the device locale.
        val intent = Intent(Intent.ACTION_SENDTO)
        val uri = "mailto:%s?subject=%s&body=%s".format(
            Locale.ENGLISH,
            recipient,
            Uri.encode(subject),
            Uri.encode("")
        )
        intent.data = Uri.parse(uri)
        try {
            context.startActivity(Intent.createChooser(intent, chooserTitle))
        } catch (e: ActivityNotFoundException) {
            ColoredToast.buildToast(context, "E-mail app not found!", Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }
}

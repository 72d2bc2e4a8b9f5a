/*
 * Handles the buttons of the about screen's contact dialog.
 */
package dialogs

import android.content.DialogInterface
import android.content.Intent
import androidx.fragment.app.Fragment
import app.store.ProManager
import app.ui2.EmailFeedbackSender
import it.Bratatix.spesaelettrica.ui.activity.ActivityFaq
import it.ettoregallina.spesaelettrica.huawei.R

/**
 * Buttons of the about screen's contact dialog: index 0 opens the FAQ, index 1 writes the
 * feedback e-mail.
 */
class ContactDialogListener(private val fragment: Fragment, private val index: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // A fragment that is no longer attached has no context, and then the click does nothing.
        val context = fragment.context ?: return
        // Any index other than 0 sends the e-mail.
        if (index == 0) {
            context.startActivity(Intent(context, ActivityFaq::class.java))
        } else {
            val sender = EmailFeedbackSender(context, "support@developer.example", R.string.contatta)
            // The subject is built from the app name and whether the pro version is available.
            sender.buildSubject(R.string.app_name, ProManager.getInstance(context).isProAvailable())
            sender.sendEmail()
        }
    }
}

/*
 * Clickable text span whose click asks the given EmailFeedbackSender to send an email.
 */
package app.spans

import android.text.style.ClickableSpan
import android.view.View
import app.ui2.EmailFeedbackSender

class ActionSpan(val callback: EmailFeedbackSender) : ClickableSpan() {
    override fun onClick(widget: View) {
        callback.sendEmail()
    }
}

/*
 * Wraps a (String?) lambda as a StringCallback, forwarding each message unchanged.
 */
package app.billing

import app.billing.HuaweiErrors.StringCallback

class StringCallbackAdapter(
        private val callback: (String?) -> Unit) : StringCallback {

    override fun onMessage(message: String?) {
        callback(message)
    }
}

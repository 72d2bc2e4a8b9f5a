/*
 * Wraps an Int lambda as a ConsentChangeListener, passing each consent value through unchanged.
 */
package app.billing

import app.billing.ConsentManager.ConsentChangeListener

class ConsentIntCallbackAdapter(private val callback: (Int) -> Unit) :
        ConsentChangeListener {

    override fun onConsentChanged(consent: Int) {
        callback(consent)
    }
}

/*
 * Builds a consent form that offers both personalized and non-personalized ad choices, linked to a
 * fixed privacy policy URL, and starts loading it. The form is kept in consentForm so that
 * ConsentFormListenerImpl can show it once loading finishes. canShow is read by both listeners.
 */
package ads

import android.content.Context
import com.google.ads.consent.ConsentForm
import java.net.MalformedURLException
import java.net.URL

class ConsentFormManager(val context: Context) {
    var consentForm: ConsentForm? = null
    var canShow: Boolean = false

    /**
     * Loads a consent form.
     *
     * @param callback Callback notified with an error description, or with
     * null once the form has been closed.
     */
    fun loadConsentForm(callback: (error: String?) -> Unit) {

        // Wraps the lambda so the same error-or-null contract reaches the form listener.
        val listener = StringCallbackAdapter(callback)

        if (context != null) {
            var privacyUrl: URL? = null
            try {
                privacyUrl = URL("https://www.app-developer.example/privacy-policy/")
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
            try {
                consentForm = ConsentForm.Builder(context, privacyUrl)
                    .withListener(ConsentFormListenerImpl(this, listener))
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build()
                consentForm?.load()
            } catch (e: Exception) {
                e.printStackTrace()
                // A failure while building or loading is passed straight to the callback as the
                // exception message.
                listener.onResult(e.message)
            }
        }
    }
}

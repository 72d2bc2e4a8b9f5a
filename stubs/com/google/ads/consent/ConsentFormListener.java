// Stand-in for Google's consent library com.google.ads.consent.ConsentFormListener (the library cannot
// be had here): told what happens to a consent form.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String errorDescription) {
    }
}

// Stand-in for Google's consent library com.google.ads.consent.ConsentInfoUpdateListener (the library
// cannot be had here): told the outcome of a consent information update.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}

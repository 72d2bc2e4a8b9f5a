// Stand-in for Google's consent library com.google.ads.consent.ConsentStatus (the library cannot be
// had here): the user's answer about personalised ads.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}

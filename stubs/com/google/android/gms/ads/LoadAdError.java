// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError (the SDK cannot be had
// here): why an ad did not load.
package com.google.android.gms.ads;

/**
 * The SDK's LoadAdError also carries an error code, a domain and response info.
 */
public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (the SDK cannot be had here):
// told when an ad fails to load.
package com.google.android.gms.ads;

/**
 * Only the failure callback exists here; the SDK's AdListener also reports loads, opens, clicks
 * and closes.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}

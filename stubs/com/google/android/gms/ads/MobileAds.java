// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (the SDK cannot be had here).
// No ad is served in this build: initialize does nothing, and the request configuration is only kept.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}

// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAdOptions (the SDK cannot
// be had here): the native ad options; the app uses the defaults.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}

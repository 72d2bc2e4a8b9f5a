// Stand-in for Huawei's com.huawei.hms.ads.nativead.NativeAd (the HMS Ads SDK cannot be had here): the
// assets of a native ad. No ad is served in this build, so nothing creates one.
package com.huawei.hms.ads.nativead;

public abstract class NativeAd {
    public abstract String getTitle();

    public abstract MediaContent getMediaContent();

    public abstract String getAdSource();

    public abstract String getCallToAction();

    public abstract void destroy();

    /** Told when a native ad has loaded. */
    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}

// Stand-in for Huawei's com.huawei.hms.ads.nativead.NativeAdLoader (the HMS Ads SDK cannot be had here).
// No ad is served in this build: every load fails with NO_AD, reported to the AdListener on the main
// looper, and the native-ad listener is never called.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;

public class NativeAdLoader {
    /** Error code of a load that finds no ad (this stand-in's value). */
    public static final int NO_AD = 3;

    private final AdListener adListener;

    private NativeAdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        if (adListener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdFailed(NO_AD);
            }
        });
    }

    public static class Builder {
        private AdListener adListener;

        /**
         * The context and the ad slot id are ignored.
         */
        public Builder(Context context, String adId) {
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            // The listener is dropped, because no load here ever succeeds; the HMS loader calls it
            // with each ad it loads.
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(adListener);
        }
    }
}

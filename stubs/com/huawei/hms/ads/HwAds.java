// Stand-in for Huawei's ads entry point com.huawei.hms.ads.HwAds (the HMS Ads SDK cannot be had here).
// No ad is served in this build: init does nothing; the global request options are kept.
package com.huawei.hms.ads;

import android.content.Context;

public final class HwAds {
    private static RequestOptions requestOptions;

    private HwAds() {
    }

    public static void init(Context context) {
    }

    public static RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public static void setRequestOptions(RequestOptions options) {
        requestOptions = options;
    }
}

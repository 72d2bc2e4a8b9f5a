package app.billing

import com.huawei.hms.ads.nativead.NativeAd

/**
 * A loaded HMS native ad, as NativeAdManager caches it.
 */
class NativeAdHolder(val nativeAd: NativeAd)

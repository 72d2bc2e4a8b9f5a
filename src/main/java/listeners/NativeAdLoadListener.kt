/*
 * One listener class serves both ad SDKs, AdMob and HMS. Each constructor fills only one pair of
 * manager and callback and leaves the other pair null, so the overload for the other SDK updates
 * nothing. On a load, the manager is updated first and the callback is told after, so the callback
 * already finds the ad, the unit id and the timestamp cached in the manager.
 */
package listeners

import app.billing.NativeAdHolder
import com.google.android.gms.ads.nativead.NativeAd as AdMobNativeAd
import com.huawei.hms.ads.nativead.NativeAd as HuaweiNativeAd

/**
 * Receives a loaded native ad, from AdMob or from HMS according to the constructor used, caches it
 * in its manager with the unit id and the load time, and passes it on.
 */
class NativeAdLoadListener : AdMobNativeAd.OnNativeAdLoadedListener, HuaweiNativeAd.NativeAdLoadedListener {
    private val adUnitId: String
    /**
     * Null unless the AdMob constructor was used; the ?. calls below then skip it.
     */
    private var admobManager: ads.NativeAdManager? = null
    private var admobCallback: ads.NativeAdManager.NativeAdCallback? = null
    private var huaweiManager: app.billing.NativeAdManager? = null
    private var huaweiListener: app.billing.NativeAdManager.AdLoadListener? = null

    constructor(manager: ads.NativeAdManager, adUnitId: String, callback: ads.NativeAdManager.NativeAdCallback) {
        this.adUnitId = adUnitId
        admobManager = manager
        admobCallback = callback
    }

    constructor(manager: app.billing.NativeAdManager, adUnitId: String, listener: app.billing.NativeAdManager.AdLoadListener) {
        this.adUnitId = adUnitId
        huaweiManager = manager
        huaweiListener = listener
    }

    /**
     * Only on the AdMob path is a loading flag cleared; the HMS manager gets the ad, the unit id
     * and loadedAt.
     */
    override fun onNativeAdLoaded(nativeAd: AdMobNativeAd) {
        admobManager?.let {
            it.nativeAd = nativeAd
            it.adUnitId = adUnitId
            // The load time is wall-clock milliseconds from System.currentTimeMillis.
            it.loadTime = System.currentTimeMillis()
            it.loading = false
        }
        admobCallback?.onNativeAdLoaded(nativeAd)
    }

    override fun onNativeAdLoaded(nativeAd: HuaweiNativeAd) {
        // The ad is wrapped once, so the manager and the listener hold the same NativeAdHolder
        // instance.
        val holder = NativeAdHolder(nativeAd)
        huaweiManager?.let {
            it.nativeAd = holder
            it.adUnitId = adUnitId
            it.loadedAt = System.currentTimeMillis()
        }
        huaweiListener?.onAdLoaded(holder)
    }
}

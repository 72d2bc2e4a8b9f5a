package ads

import android.content.Context
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Manager for loading and caching a single native ad.
 */
class NativeAdManager(val context: Context) {

    companion object {
        /**
         * Shared by every instance; AdListenerImpl reads it to decide whether to log failures.
         */
        var debugLogging = false
    }

    var nativeAd: NativeAd? = null
    var adLoader: AdLoader? = null
    /**
     * Zero while no ad is held; AdListenerImpl resets it when a load fails.
     */
    var loadTime: Long = 0
    var loading = false
    var adUnitId: String? = null


    fun interface NativeAdCallback {
        /**
         * Callback interface for an event where a native ad is loaded or
         * fails to load.
         * `nativeAd` is null when there is an error loading the ad.
         */
        fun onNativeAdLoaded(nativeAd: NativeAd?)
    }
}

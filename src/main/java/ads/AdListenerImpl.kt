/*
 * Handles a failed native ad load. It clears the manager's cached ad, unit id and load time, then
 * passes null to the callback as the failure signal.
 */
package ads

import ads.NativeAdManager.NativeAdCallback
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdListenerImpl(
    private val manager: NativeAdManager,
    private val callback: NativeAdCallback
): AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        if (NativeAdManager.debugLogging)
            Log.d("AdMobNativeAdsManager", "Native ad failed. Error code: ${error.message}")
        manager.nativeAd = null
        manager.adUnitId = null
        manager.loadTime = 0
        callback.onNativeAdLoaded(null)
    }
}

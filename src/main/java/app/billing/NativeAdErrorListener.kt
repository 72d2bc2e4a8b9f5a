/*
 * On a failed HMS native ad load, clears the manager's cached ad, unit id and timestamp, then
 * notifies the listener with a null ad.
 */
package app.billing

import android.util.Log
import com.huawei.hms.ads.AdListener

class NativeAdErrorListener(
        private val manager: NativeAdManager,
        private val listener: NativeAdManager.AdLoadListener) :
        AdListener() {

    override fun onAdFailed(errorCode: Int) {
        if (NativeAdManager.debugLogs) {
            Log.d("HuaweiAds",
                  "Native huawei ad failed. Error code: $errorCode")
        }
        manager.nativeAd = null
        manager.adUnitId = null
        manager.loadedAt = 0L
        // Failure is reported through onAdLoaded(null), not onAdLoadFailed.
        listener.onAdLoaded(null)
        super.onAdFailed(errorCode)
    }
}

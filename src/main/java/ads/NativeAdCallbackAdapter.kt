package ads

import ads.NativeAdManager.NativeAdCallback
import com.google.android.gms.ads.nativead.NativeAd

// Adapter that wraps a lambda function that takes one parameter.
class NativeAdCallbackAdapter(private val callback: (NativeAd?) -> Unit) : NativeAdCallback {
    /**
     * Lets a lambda act as a NativeAdCallback; null is forwarded unchanged on failure.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd?) {
        callback(nativeAd)
    }
}

/*
 * Wraps a loaded AdMob ad in a NativeAdResult and passes it to the callback; null stays null.
 */
package nativeads

import com.google.android.gms.ads.nativead.NativeAd

class AdMobResultMapper(private val callback: NativeAdManager.NativeAdCallback?) : (NativeAd?) -> Unit {
    override fun invoke(ad: NativeAd?) {
        callback?.onLoaded(ad?.let {
            NativeAdResult().apply {
                nativeAd = it
            }
        })
    }
}

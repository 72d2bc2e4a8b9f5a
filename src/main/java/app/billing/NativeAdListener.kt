/*
 * Adapts two lambdas to AdLoadListener; a null failure lambda makes onAdLoadFailed do nothing.
 */
package app.billing

class NativeAdListener(private val onLoaded: (NativeAdHolder?) -> Unit,
                       private val onFailed: (() -> Unit)?) :
        NativeAdManager.AdLoadListener {

    override fun onAdLoaded(nativeAd: NativeAdHolder?) {
        onLoaded(nativeAd)
    }

    override fun onAdLoadFailed() {
        onFailed?.invoke()
    }
}

/*
 * Wraps a loaded Huawei ad holder in a NativeAdResult for the callback, passing null through when
 * nothing loaded.
 */
package nativeads

import app.billing.NativeAdHolder

class HuaweiResultMapper(private val callback: NativeAdManager.NativeAdCallback?) : (NativeAdHolder?) -> Unit {
    override fun invoke(huaweiAd: NativeAdHolder?) {
        callback?.onLoaded(huaweiAd?.let {
            NativeAdResult().apply {
                this.huaweiAd = it
            }
        })
    }
}

/*
 * Lets a plain Kotlin function serve as a NativeAdCallback.
 */
package nativeads

class NativeAdCallbackAdapter(private val callback: (NativeAdResult?) -> Unit) : NativeAdManager.NativeAdCallback {
    override fun onLoaded(result: NativeAdResult?) {
        callback(result)
    }
}

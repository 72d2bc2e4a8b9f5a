/*
 * Passed to NativeAdListener as its refresh action; invoke has an empty body.
 */
package nativeads

class RefreshAction(private val manager: NativeAdManager?) : () -> Unit {
    override fun invoke() {}
}

/*
 * Carries the loaded ad of either network; each mapper sets one field.
 */
package nativeads

import app.billing.NativeAdHolder
import com.google.android.gms.ads.nativead.NativeAd

class NativeAdResult {
    var nativeAd: NativeAd? = null
    var huaweiAd: NativeAdHolder? = null
}

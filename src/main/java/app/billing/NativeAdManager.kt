package app.billing

import android.annotation.SuppressLint
import android.content.Context
import android.preference.PreferenceManager
import com.huawei.hms.ads.nativead.NativeAdLoader

/**
 * The constructor is private, so instances can only be created from inside this class.
 */
class NativeAdManager private constructor(context: Context) {

    interface AdLoadListener {
        fun onAdLoaded(nativeAd: NativeAdHolder?)
        fun onAdLoadFailed()
    }

    companion object {
        var debugLogs = false

        @SuppressLint("StaticFieldLeak")
        var instance: NativeAdManager? = null
    }

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    var adLoader: NativeAdLoader? = null

    var nativeAd: NativeAdHolder? = null

    /**
     * 0 means no ad is loaded; NativeAdErrorListener resets it to 0 on failure.
     */
    var loadedAt: Long = 0L

    var adUnitId: String? = null
}

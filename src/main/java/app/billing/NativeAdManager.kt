/*
 * Holds the loader and the last loaded native ad together with its unit id and load time, which
 * NativeAdErrorListener resets together after a failed load.
 */
package app.billing

import android.annotation.SuppressLint
import android.content.Context
import android.preference.PreferenceManager
import com.huawei.hms.ads.nativead.NativeAdLoader

/**
 * One shared instance (instance) holds the cached HMS native ad for every activity.
 */
class NativeAdManager(context: Context) {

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
     * Starts at 0 and is set back to 0, along with nativeAd, after a failed load.
     */
    var loadedAt: Long = 0L

    var adUnitId: String? = null
}

/*
 * Loads and shows one native ad, using AdMob in the "google" flavor and a shared Huawei manager in
 * the "huawei" flavor. loadAd reuses the flavor manager's cached ad when it is for the same unit
 * and under five minutes old, and otherwise builds a loader and requests a new ad. Either way the
 * ad goes through a result mapper into a NativeAdResult, then through NativeAdCallbackAdapter into
 * onResult. onResult binds the ad's assets into the flavor's container view, or hides the
 * container when the result is null. destroy releases the cached ads when the activity goes away.
 */
package nativeads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.nativead.NativeAdLoader
import com.huawei.hms.ads.nativead.NativeView
import app.billing.NativeAdErrorListener
import app.billing.NativeAdListener
import it.ettoregallina.spesaelettrica.huawei.BuildConfig
import it.ettoregallina.spesaelettrica.huawei.R

class NativeAdManager(private val activity: Activity) {

    /**
     * At most one of the two managers is non-null, chosen by BuildConfig.FLAVOR; with any other
     * flavor both are null and loadAd requests nothing.
     */
    private val admobManager: ads.NativeAdManager?
    private val huaweiManager: app.billing.NativeAdManager?

    init {
        admobManager = when {
            BuildConfig.FLAVOR == "google" -> ads.NativeAdManager(activity)
            else -> null
        }
        huaweiManager = when {
            BuildConfig.FLAVOR == "huawei" -> {
                // Shared instance, created on first use
                var instance = app.billing.NativeAdManager.instance
                // The Huawei manager lives in a static field, so later activities reuse it with
                // its cached ad and load time; it is built from applicationContext so it does not
                // hold this activity.
                if (instance == null) {
                    instance = app.billing.NativeAdManager(activity.applicationContext)
                    app.billing.NativeAdManager.instance = instance
                }
                instance
            }
            else -> null
        }
    }

    /**
     * Destroys the cached ad objects but keeps both managers; the Huawei manager stays shared with
     * other activities, so its destroyed ad and its loader, whose listeners hold this activity, are
     * dropped from it.
     */
    fun destroy() {
        admobManager?.let {
            it.loading = true
            it.nativeAd?.destroy()
        }
        huaweiManager?.nativeAd?.nativeAd?.destroy()
        huaweiManager?.nativeAd = null
        huaweiManager?.adLoader = null
    }

    /**
     * Returns null for any other flavor, or when the activity's layout has no view with that id;
     * onResult calls it twice and copes with null both times.
     */
    fun getAdContainer(): View? {
        return when {
            BuildConfig.FLAVOR == "google" -> activity.findViewById(R.id.admob_native_ad_container)
            BuildConfig.FLAVOR == "huawei" -> activity.findViewById(R.id.huawei_native_ad_container)
            else -> null
        }
    }

    /**
     * Receives one result per load; a null result means no ad, and onResult then hides the
     * container.
     */
    interface NativeAdCallback {
        fun onLoaded(result: NativeAdResult?)
    }

    /**
     * Only the unit id for the current flavor is used. context is passed only to the Huawei
     * loader, because the AdMob loader uses manager.context.
     */
    fun loadAd(context: Context?, admobAdUnitId: String, huaweiAdUnitId: String) {
        // Each mapper sets just one field of the result, so only the matching binding block below
        // runs.
        val onResult: (NativeAdResult?) -> Unit = { result: NativeAdResult? ->
            if (result != null) {
                getAdContainer()?.visibility = View.VISIBLE
                getAdContainer()?.let { container ->
                    result.nativeAd?.let { nativeAd ->
                        val nativeAdView: NativeAdView = container.findViewById(R.id.ad_view)
                        // Every asset view is registered on the NativeAdView before setNativeAd is
                        // called. The layout must hold each id, and the casts below must match the
                        // view types, or binding throws.
                        nativeAdView.mediaView = nativeAdView.findViewById(R.id.ad_media)
                        nativeAdView.headlineView = nativeAdView.findViewById(R.id.ad_headline)
                        nativeAdView.bodyView = nativeAdView.findViewById(R.id.ad_body)
                        nativeAdView.callToActionView = nativeAdView.findViewById(R.id.ad_call_to_action)
                        nativeAdView.iconView = nativeAdView.findViewById(R.id.ad_icon)
                        nativeAdView.priceView = nativeAdView.findViewById(R.id.ad_price)
                        nativeAdView.starRatingView = nativeAdView.findViewById(R.id.ad_stars)
                        nativeAdView.storeView = nativeAdView.findViewById(R.id.ad_store)
                        nativeAdView.advertiserView = nativeAdView.findViewById(R.id.ad_advertiser)
                        (nativeAdView.headlineView as TextView).text = nativeAd.headline
                        (nativeAdView.bodyView as TextView).text = nativeAd.body
                        (nativeAdView.callToActionView as Button).text = nativeAd.callToAction
                        // Optional assets are hidden when missing: an ad with no price leaves the
                        // price view GONE, so stale content from an earlier ad is not shown.
                        val icon = nativeAd.icon
                        if (icon == null) {
                            nativeAdView.iconView.visibility = View.GONE
                        } else {
                            (nativeAdView.iconView as ImageView).setImageDrawable(icon.drawable)
                            nativeAdView.iconView.visibility = View.VISIBLE
                        }
                        if (nativeAd.price == null) {
                            nativeAdView.priceView.visibility = View.GONE
                        } else {
                            nativeAdView.priceView.visibility = View.VISIBLE
                            (nativeAdView.priceView as TextView).text = nativeAd.price
                        }
                        if (nativeAd.store == null) {
                            nativeAdView.storeView.visibility = View.GONE
                        } else {
                            nativeAdView.storeView.visibility = View.VISIBLE
                            (nativeAdView.storeView as TextView).text = nativeAd.store
                        }
                        if (nativeAd.starRating == null) {
                            nativeAdView.starRatingView.visibility = View.GONE
                        } else {
                            (nativeAdView.starRatingView as RatingBar).rating = nativeAd.starRating.toFloat()
                            nativeAdView.starRatingView.visibility = View.VISIBLE
                        }
                        if (nativeAd.advertiser == null) {
                            nativeAdView.advertiserView.visibility = View.GONE
                        } else {
                            (nativeAdView.advertiserView as TextView).text = nativeAd.advertiser
                            nativeAdView.advertiserView.visibility = View.VISIBLE
                        }
                        // Called last, once every asset view is registered and filled.
                        nativeAdView.setNativeAd(nativeAd)
                    }
                    // The Huawei view shows only title, media, source and call to action; the
                    // holder's inner nativeAd supplies each of them.
                    result.huaweiAd?.let { holder ->
                        val huaweiAdView: NativeView = container.findViewById(R.id.huawei_native_ad_view)
                        huaweiAdView.titleView = huaweiAdView.findViewById(R.id.huawei_ad_title)
                        (huaweiAdView.titleView as TextView).text = holder.nativeAd.title
                        huaweiAdView.mediaView = huaweiAdView.findViewById(R.id.huawei_ad_media)
                        huaweiAdView.mediaView.setMediaContent(holder.nativeAd.mediaContent)
                        huaweiAdView.adSourceView = huaweiAdView.findViewById(R.id.huawei_ad_source)
                        (huaweiAdView.adSourceView as TextView).text = holder.nativeAd.adSource
                        huaweiAdView.callToActionView = huaweiAdView.findViewById(R.id.huawei_ad_call_to_action)
                        (huaweiAdView.callToActionView as Button).text = holder.nativeAd.callToAction
                        // As with AdMob, the ad is attached only after its views are set.
                        huaweiAdView.setNativeAd(holder.nativeAd)
                    }
                }
            } else {
                getAdContainer()?.visibility = View.GONE
            }
        }

        // One adapter serves both flavor paths, so cached and network results end in the same
        // onResult.
        val nativeAdCallback = NativeAdCallbackAdapter(onResult)
        // The cache window is 5 * 60 * 1000 = 300000 ms: an ad loaded 299000 ms ago is reused,
        // while one loaded 300000 ms ago triggers a network load.
        admobManager?.let { manager ->
            val mapper = AdMobResultMapper(nativeAdCallback)
            // Chain: AdMob loader -> admobCallback -> mapper -> nativeAdCallback -> onResult.
            val admobCallback = ads.NativeAdCallbackAdapter(mapper)
            // Reuse the cached ad when it is for the same unit and less than five minutes old
            if (admobAdUnitId == manager.adUnitId && manager.nativeAd != null &&
                System.currentTimeMillis() - manager.loadTime < 5 * 60 * 1000) {
                if (ads.NativeAdManager.debugLogging) {
                    Log.d("AdMobNativeAdsManager", "AdMob native ad from cache: $admobAdUnitId")
                }
                // On a cache hit the mapper is called directly, so onResult runs before loadAd
                // returns; network results arrive later through the listeners.
                mapper(manager.nativeAd)
            } else {
                if (ads.NativeAdManager.debugLogging) {
                    Log.d("AdMobNativeAdsManager", "Load AdMob native ad from network: $admobAdUnitId")
                }
                // The load and error listeners get the manager, the unit id and admobCallback, so
                // a network result enters the same chain as a cached one.
                manager.adLoader = AdLoader.Builder(manager.context, admobAdUnitId)
                    .forNativeAd(listeners.NativeAdLoadListener(manager, admobAdUnitId, admobCallback))
                    .withAdListener(ads.AdListenerImpl(manager, admobCallback))
                    .withNativeAdOptions(NativeAdOptions.Builder().build())
                    .build()
                val builder = AdRequest.Builder()
                // With NON_PERSONALIZED consent, the "npa" = "1" extra on AdMobAdapter asks for
                // non-personalized ads; any other status sends a plain request.
                if (ConsentInformation.getInstance(manager.context).consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    if (ads.NativeAdManager.debugLogging) {
                        Log.d("AdMobNativeAdsManager", "Annunci non personalizzati")
                    }
                    val extras = Bundle()
                    extras.putString("npa", "1")
                    builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                } else {
                    if (ads.NativeAdManager.debugLogging) {
                        Log.d("AdMobNativeAdsManager", "Annunci personalizzati")
                    }
                }
                // adLoader is non-null here because it was assigned just above.
                manager.adLoader!!.loadAd(builder.build())
            }
        }
        // Mirrors the AdMob path, but the cache is timed by loadedAt. Because this manager is
        // shared, a cached ad can come from another activity.
        huaweiManager?.let {
            val mapper = HuaweiResultMapper(nativeAdCallback)
            // The listener wraps the mapper along with a RefreshAction bound to this manager.
            val nativeAdListener = NativeAdListener(mapper, RefreshAction(this))
            if (huaweiAdUnitId == it.adUnitId && it.nativeAd != null &&
                System.currentTimeMillis() - it.loadedAt < 5 * 60 * 1000) {
                if (app.billing.NativeAdManager.debugLogs) {
                    Log.d("HuaweiAds", "Huawei native ad from cache: $huaweiAdUnitId")
                }
                // The cached NativeAdHolder is passed through whole; HuaweiResultMapper puts it in
                // huaweiAd.
                mapper(it.nativeAd)
            } else {
                if (app.billing.NativeAdManager.debugLogs) {
                    Log.d("HuaweiAds", "Load Huawei native ad from network: $huaweiAdUnitId")
                }
                // When debugLogs is set, a fixed id literal replaces huaweiAdUnitId for the
                // request, while the listener still receives huaweiAdUnitId.
                it.adLoader = NativeAdLoader.Builder(context, if (app.billing.NativeAdManager.debugLogs) "testy63txaom86" else huaweiAdUnitId)
                    .setNativeAdLoadedListener(listeners.NativeAdLoadListener(it, huaweiAdUnitId, nativeAdListener))
                    .setAdListener(NativeAdErrorListener(it, nativeAdListener))
                    .build()
                // The request uses a default AdParam with no consent extras, unlike the AdMob
                // request.
                it.adLoader!!.loadAd(AdParam.Builder().build())
            }
        }
    }
}

/*
 * Sets up Firebase, Crashlytics, in-app purchases and the flavor's ad SDK when the process starts.
 * Crashlytics gets custom keys for the flavor, the device and app languages, the installer and two
 * values from a native library, so crash reports carry that context. Purchases is configured
 * before the flavor branch. That branch starts Google Mobile Ads with test devices for "google" or
 * Huawei ads for "huawei"; any other flavor starts no ad SDK. Ad logging flags are switched off
 * last, for every flavor.
 */
package it.Bratatix.spesaelettrica

import android.app.Application
import android.content.pm.ApplicationInfo
import android.preference.PreferenceManager
import android.util.Log
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.huawei.hms.ads.HwAds
import com.revenuecat.purchases.Purchases
import it.Bratatix.androidutilsx.jni.AndroidUtilsNativeLib
import it.ettoregallina.spesaelettrica.huawei.BuildConfig
import java.util.Locale

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Runs before the Crashlytics call below, which uses the default FirebaseApp.
        FirebaseApp.initializeApp(this)

        FirebaseCrashlytics.getInstance().apply {
            setCrashlyticsCollectionEnabled(true)

            //Raccoglie informazioni aggiuntive per comprendere l'errore
            setCustomKey("Flavor", BuildConfig.FLAVOR)

            // This lookup and the two below write "@null" when a value is null, so each key is
            // always present in reports.
            val languageDevice = Locale.getDefault().language
            when (languageDevice) {
                null -> setCustomKey("Lingua dispositivo", "@null")
                else -> setCustomKey("Lingua dispositivo", languageDevice)
            }

            val sharedPref = PreferenceManager.getDefaultSharedPreferences(this@MyApplication)
            // "default" is returned when no "language" preference has been saved.
            val languageApp = sharedPref.getString("language", "default")
            when (languageApp) {
                null -> setCustomKey("Lingua app", "@null")
                else -> setCustomKey("Lingua app", languageApp)
            }

            // Null is returned, for example, when the package was not installed through a store;
            // it is recorded as "@null".
            val installerPackageName = packageManager.getInstallerPackageName(packageName)
            when (installerPackageName) {
                null -> setCustomKey("Installer", "@null")
                else -> setCustomKey("Installer", installerPackageName)
            }

            // Kotlin gives infix `and` higher precedence than !=, so this reads (native value and
            // FLAG_DEBUGGABLE) != 0 and is true only when that bit is set.
            setCustomKey("Debugable", AndroidUtilsNativeLib.hty7reFromJNI(this@MyApplication) and ApplicationInfo.FLAG_DEBUGGABLE != 0)
            // Stores a boolean from comparing a native value with a fixed threshold.
            setCustomKey("Em", AndroidUtilsNativeLib.a9gtewFromJNI() >= 15749651)
        }

        //Inizializza gli acquisti integrati
        Purchases.debugLogsEnabled = false
        // Configures the shared Purchases instance once per process, before any activity starts.
        Purchases.configure(this, "REVENUECAT_API_KEY")

        when (BuildConfig.FLAVOR) {
            "google" -> {
                MobileAds.initialize(this)

                // Ad requests from devices with these ids get test ads instead of live ones.
                val testDevices = listOf(
                    "96AD227DF768DEAFB0DE58DC1A8A2DFF",
                    "51D4AD41D6E86DF9E7CC1A29B481F42D",
                    "AC6295521EB00DA86509CBD78CBE7DF8",
                    "6C869E3284A571066CE420E8704265D0",
                    "CB61B7415F62763E0CA38C2B5DF8D677"
                )

                val configuration = RequestConfiguration.Builder()
                    .setTestDeviceIds(testDevices)
                    .build()

                // Applies to ad requests made after this call, which is why it follows initialize
                // here.
                MobileAds.setRequestConfiguration(configuration)
            }
            "huawei" -> {
                // Set to false before init, so the check right after HwAds.init does not log; it
                // is set to false again at the end.
                app.billing.NativeAdManager.debugLogs = false
                HwAds.init(this)
                if (app.billing.NativeAdManager.debugLogs)
                    Log.d("HuaweiAds", "SDK initialized")
            }
        }

        //Disattiva i log del codice di inserzioni
        ads.NativeAdManager.debugLogging = false
        app.billing.NativeAdManager.debugLogs = false
    }
}

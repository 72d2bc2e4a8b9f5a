package app.market

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import ui.ColoredToast

/**
 * Utility per l'apertura del market.
 *
 * La piattaforma di distribuzione (Google Play, Huawei AppGallery, Amazon)
 * viene risolta tramite [resolveStore], a meno che non sia indicata
 * con [storeOverride] nel costruttore.
 */
abstract class MarketLauncher(val context: Context,
                              var storeOverride: StoreType?) {

    /**
     * Both prefixes are completed by appending an identifier, so each must end exactly where that
     * identifier begins.
     */
    enum class StoreType(
        @JvmField
        val displayName: String,
        @JvmField
        val marketScheme: String,
        @JvmField
        val webUrl: String,
        @JvmField
        val packageName: String,
        @JvmField
        val supportUrl: String,
        @JvmField
        val helpUrl: String
    ) {
        GOOGLE("Google PlayStore",
            "market://details?id=",
            "https://play.google.com/store/apps/details?id=",
            "com.android.vending",
            "https://support.google.com/store/answer/6160267",
            "https://support.google.com/googleplay/answer/143779"),

        HUAWEI("Huawei App Gallery",
            "appmarket://details?id=",
            "https://appgallery.cloud.huawei.com/marketshare/app/C",
            "com.huawei.appmarket",
            "https://consumer.huawei.com/sg/support/how-to/detail-troubleshooting/en-us00698199/",
            "https://developer.huawei.com/consumer/en/doc/development/HMSCore-Guides/huawei-iap-coverage-0000001050438753"),

        AMAZON("Amazon AppStore",
            "amzn://apps/android?p=",
            "http://www.amazon.com/gp/mas/dl/android?p=",
            "com.amazon.venezia",
            "",
            "")
    }

    /**
     * Implementa per dichiarare quale negozio utilizza questo build.
     * Usato solo quando [storeOverride] è `null`.
     */
    abstract fun resolveStore(): StoreType

    /**
     * Re-evaluated on every read, so changing storeOverride takes effect on the next intent built.
     */
    val store: StoreType
        get() = storeOverride ?: resolveStore()

    /**
     * ID delle applicazioni sulla Huawei AppGallery, indicizzati per package name.
     */
    val huaweiAppIds: Map<String, String> = mapOf(
        "com.example.calcolielettrici.huawei" to "APPGALLERY_APP_ID_1",
        "com.example.calcolielettriciprokey.huawei" to "APPGALLERY_APP_ID_2",
        "com.example.calcoliilluminotecnici.huawei" to "APPGALLERY_APP_ID_3",
        "com.example.calcoliilluminotecniciprokey.huawei" to "APPGALLERY_APP_ID_4",
        "com.example.spesaelettrica.huawei" to "APPGALLERY_APP_ID_5",
        "com.example.spesaelettricaprokey.huawei" to "APPGALLERY_APP_ID_6",
        "com.example.raspcontroller.huawei" to "APPGALLERY_APP_ID_7",
        "com.example.raspcontrollerprokey.huawei" to "APPGALLERY_APP_ID_8",
        "com.example.arducontroller.huawei" to "APPGALLERY_APP_ID_9",
        "com.example.calcoliinformatici.huawei" to "APPGALLERY_APP_ID_10"
    )

    /**
     * Apre l'applicazione con il package indicato sul market.
     */
    fun openStore(packageName: String) {
        val storeIntent = buildIntent(packageName)
        // This exception arises only when nothing can handle the URI, for example no browser for
        // the web fallback. The user then gets a toast instead of a crash.
        try {
            context.startActivity(storeIntent)
        } catch (exception: ActivityNotFoundException) {
            exception.printStackTrace()
            ColoredToast.buildToast(context, "Market not found!", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Apre la pagina di questa applicazione sul market.
     */
    fun openOwnStore() = openStore(context.packageName)

    /**
     * Costruisce un [Intent] per aprire il market.
     * Se l'app del market non è installata, viene usato il link web.
     */
    fun buildIntent(packageName: String): Intent {
        val storeIntent = Intent(Intent.ACTION_VIEW)
        val packageManager = context.packageManager
        // The getter is read once so the check and the URI below use the same store.
        val store = store
        // Whether the store app is installed decides between its own scheme and the web link. A
        // missing package throws NameNotFoundException, which means "not installed" here.
        val marketInstallato = try {
            packageManager.getPackageInfo(store.packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }

        if (marketInstallato) {
            storeIntent.data = Uri.parse(store.marketScheme + packageName)
        } else if (this.store == StoreType.HUAWEI) {
            val appId = huaweiAppIds[packageName]
            if (appId != null) {
                storeIntent.data = Uri.parse(store.webUrl + appId)
            } else {
                storeIntent.data = Uri.parse("https://appgallery.huawei.com/")
            }
        } else {
            storeIntent.data = Uri.parse(store.webUrl + packageName)
        }

        return storeIntent
    }
}

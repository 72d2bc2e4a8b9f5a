/*
 * Builds a debug report of device, system and environment facts as "key: value" lines, with a
 * title, for an InfoProvider consumer. Values are collected in an insertion-ordered map and
 * converted to text at the end, so lines appear in the order they are added. Lookups that can fail
 * fall back to placeholder text instead of aborting the report. The HMS line appears only when the
 * debug data carries an enabled flag.
 */
package debuginfo

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.provider.Settings
import android.util.DisplayMetrics
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.util.Locale

class DeviceInfo(private val context: Context, private val bundleDatiApplicazione: DebugData): InfoProvider {
    @SuppressLint("HardwareIds")
    override fun getContent(): String {
        val sb = StringBuilder()

        // LinkedHashMap keeps insertion order, so the report's line order is fixed by the code
        // below.
        val deviceInfo: MutableMap<String, String> = LinkedHashMap()
        deviceInfo["Fingerprint"] = Build.FINGERPRINT
        deviceInfo["Brand"] = Build.BRAND
        deviceInfo["Manufacturer"] = Build.MANUFACTURER
        deviceInfo["Model"] = Build.MODEL
        deviceInfo["Device"] = Build.DEVICE
        deviceInfo["Hardware"] = Build.HARDWARE
        // Takes the first ABI, in the device's preference order, that has a short name. For
        // example, ["arm64-v8a", "armeabi-v7a"] gives "arm64". Unknown ABIs are skipped, and if
        // none match, the value is an empty string.
        val abi = Build.SUPPORTED_ABIS.firstNotNullOfOrNull{
            when (it) {
                "armeabi-v7a" -> {
                    "arm"
                }
                "arm64-v8a" -> {
                    "arm64"
                }
                "x86" -> {
                    "x86"
                }
                "x86_64" -> {
                    "x86_64"
                }
                else -> {
                    null
                }
            }
        } ?: ""
        deviceInfo["Arch"] = abi

        // A failed read is recorded as the text "null" rather than stopping the report.
        val androidId: String = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            "null"
        }
        deviceInfo["Android Id"] = androidId

        // These system properties can be absent, so each falls back to an empty string.
        deviceInfo["Os"] = System.getProperty("os.name") ?: ""
        deviceInfo["Kernel"] = System.getProperty("os.version") ?: ""
        deviceInfo["Java Virtual Machine"] = System.getProperty("java.vm.name") ?: ""
        deviceInfo["Runtime name"] = System.getProperty("java.runtime.name") ?: ""
        deviceInfo["Android version"] = Build.VERSION.RELEASE
        deviceInfo["Api level"] = SDK_INT.toString()

        deviceInfo["Locale"] = "${Locale.getDefault().language}-${Locale.getDefault().country}"

        val metrics: DisplayMetrics = context.resources.displayMetrics
        deviceInfo["Screen resolution"] = "${metrics.widthPixels} x ${metrics.heightPixels} px"

        // Only the exact bucket constants get a label. Any other value, such as 420, is shown as
        // "420 dpi".
        val screenDensity = when(metrics.densityDpi){
            DisplayMetrics.DENSITY_LOW -> "LDPI"
            DisplayMetrics.DENSITY_MEDIUM -> "MDPI"
            DisplayMetrics.DENSITY_TV -> "TV"
            DisplayMetrics.DENSITY_HIGH -> "HDPI"
            DisplayMetrics.DENSITY_XHIGH -> "XHDPI"
            DisplayMetrics.DENSITY_XXHIGH -> "XXHDPI"
            DisplayMetrics.DENSITY_XXXHIGH -> "XXXHDPI"
            else -> "${metrics.densityDpi} dpi"
        }
        deviceInfo["Density"] = screenDensity

        // presenza di Huawei Store
        val packageManager = context.packageManager
        var appInstalled = false
        try {
            // When the package is absent, this throws NameNotFoundException and appInstalled stays
            // false. The stack trace is printed as a side effect.
            packageManager.getPackageInfo("com.huawei.appmarket", PackageManager.GET_ACTIVITIES)
            appInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        deviceInfo["Huawei Store"] = if (appInstalled) "yes" else "no"
        if (appInstalled) {
            // getInstallSourceInfo needs API 30, so older versions use getInstallerPackageName. A
            // null installer is shown as "Null".
            if (SDK_INT >= Build.VERSION_CODES.R) {
                val packageSource = packageManager.getInstallSourceInfo("com.huawei.appmarket")
                deviceInfo["Huawei Store Installer"] = packageSource.installingPackageName ?: "Null"
            } else {
                @Suppress("DEPRECATION")
                deviceInfo["Huawei Store Installer"] = packageManager.getInstallerPackageName("com.huawei.appmarket") ?: "Null"
            }
        }

        // presenza di Google Play Services
        val gApi = GoogleApiAvailability.getInstance()
        val playServices = gApi.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        deviceInfo["Play Services"] = if (playServices) "yes" else "no"

        // Added only when enabledFlag is non-null, so a null flag omits the line entirely.
        bundleDatiApplicazione.enabledFlag?.let {
            deviceInfo["HMS"] = if (it) "yes" else "no"
        }

        // Defaults to 0, so a missing setting counts as disabled.
        val alwaysFinish = Settings.System.getInt(context.applicationContext.contentResolver, Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1
        deviceInfo["Always Finish Activities Enabled"] = if (alwaysFinish) "yes!!" else "no"

        // aggiungi risultati alla stringa
        for ((key, value) in deviceInfo)
            // Each line ends with CRLF.
            sb.append(String.format("%s: %s", key, value)).append("\r\n")

        return sb.toString()
    }

    /**
     * Heading shown above the content lines.
     */
    override fun getTitle(): String {
        return "Device info:"
    }
}

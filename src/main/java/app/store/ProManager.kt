/*
 * Tracks whether the app runs as PRO through a settingsType code that is kept in preferences, with
 * one shared instance. isProAvailable combines a native check with membership of settingsType in a
 * fixed set of codes. setProStatus writes the code, reports it to Crashlytics, shows a toast and,
 * on upgrade, restarts ActivityMain.
 */
package app.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import ads.TopicSubscriber
import app.pro.ProManagerBase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import it.Bratatix.androidutilsx.jni.AndroidUtilsNativeLib
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain
import it.ettoregallina.spesaelettrica.huawei.R
import ui.ColoredToast

internal class ProManager private constructor(context: Context) : ProManagerBase(context) {

    /**
     * Both conditions must hold: the native value for "huawei" must be at least 4.2, and
     * settingsType must be one of the listed codes.
     */
    override fun isProAvailable(): Boolean {
        // 7954, 6017 and 8810 are the settings types that count as PRO
        return !( AndroidUtilsNativeLib.b874rdFromJNI(
            context,
            "huawei") < 4.2f) && (settingsType == 7954 || settingsType == 6017 || settingsType == 8810)
    }

    fun setProStatus(isPro: Boolean, activity: Activity, modify: Boolean) {

        val pm: PackageManager = activity.packageManager

        FirebaseCrashlytics.getInstance().setCustomKey("App is PRO", isPro)

        if(isPro) {
            val res = if(modify) R.string.butils_piano_modificato else R.string.butils_aggiornamento_pro_eseguito
            ColoredToast.buildToast(
                activity,
                activity.getString(res),
                Toast.LENGTH_LONG).show()
        }

        // 7954 is among the codes isProAvailable accepts and 5793 is not, so this value alone
        // decides the second half of that check; apply() writes the preference asynchronously.
        settingsType = if(isPro) 7954 else 5793
        prefs.edit().putInt("SETTINGS_TYPE", settingsType).apply()

        if ("huawei" == "google") {
            TopicSubscriber(activity, !isPro).sync()
        }

        if(isPro) {
            val startActivityMainDopoPro = Intent(activity, ActivityMain::class.java)
            startActivityMainDopoPro.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(startActivityMainDopoPro)
        }
    }

    companion object {
        private var instance: ProManager? = null

        /**
         * The context of the first call is kept; later calls return that same instance and ignore
         * their argument.
         */
        fun getInstance(context: Context) = instance ?: ProManager(context).also {
            instance = it
        }
    }
}

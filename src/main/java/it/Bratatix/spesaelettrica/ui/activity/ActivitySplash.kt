/*
 * Decides where the app goes at launch: it handles an action passed in the launch Intent, runs a
 * one-time migration of stored prices, then checks installed packages and store purchases before
 * continuing. onCreate runs these steps in order and returns at the first one that takes over.
 * Starting a package activity for result hands control to onActivityResult, while the purchase
 * queries answer through callbacks. Every path that continues ends in openAfterMinimumDelay, which
 * stores a settings type in ProManager and preferences and posts UiRunnable on the main thread, so
 * the splash stays visible for the minimum time.
 */
package it.Bratatix.spesaelettrica.ui.activity

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.PackageInfoCompat
import app.actions.DeviceMarket
import app.billing.OwnedPurchasesCallback
import app.billing.PurchaseCacheManager
import app.billing.PurchaseFailureListener
import app.billing.PurchaseVerifier
import app.billing.StringCallbackAdapter
import app.listeners.BaseActivity
import app.listeners.SplashDialogListener
import app.purchase.PurchaseRequestFactory
import app.store.ProManager
import app.support.UiRunnable
import app.ui2.DialogClickListener
import app.ui2.SettingsClickListener
import tasks.MinimumDisplayTimer
import ads.TopicSubscriber
import prokey.LicenseInfo
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.revenuecat.purchases.Purchases
import electricity.PriceBand
import it.Bratatix.androidutilsx.jni.AndroidUtilsNativeLib
import it.Bratatix.androidutilsx.jni.StringNativeLib
import it.Bratatix.spesaelettrica.MyFirebaseMessagingService
import it.Bratatix.spesaelettrica.utils.BandManager
import it.ettoregallina.spesaelettrica.huawei.BuildConfig
import it.ettoregallina.spesaelettrica.huawei.R
import org.json.JSONArray
import org.json.JSONException
import app.billing2.EntitlementCheckListener
import app.billing2.EntitlementStatusListener
import app.billing2.StringCallbackFunction
import util.SetUtils
import launcher.ActivityLauncher
import java.util.ArrayList

class ActivitySplash : BaseActivity() {

    /**
     * Created with the activity instance; its startTime is the point openAfterMinimumDelay
     * measures elapsed time from.
     */
    private val minDisplayTimer = MinimumDisplayTimer(800);

    /**
     * Takes a settings type code that every launch path chooses, keeps it in memory on ProManager
     * and persists it under SETTINGS_TYPE, then schedules the next screen.
     */
    public fun openAfterMinimumDelay(settingsType:Int) {
        val proManager = ProManager.getInstance(this)
        proManager.settingsType = settingsType
        proManager.preferences.edit().putInt("SETTINGS_TYPE", settingsType).apply();
        // Only the google flavor syncs the topic subscription, passing the inverse of whether pro
        // is available.
        if (BuildConfig.FLAVOR == "google") {
            TopicSubscriber(this, !proManager.isProAvailable)
                .sync()
        }
        val handler = Handler(Looper.getMainLooper())
        // the splash stays visible for at least 800 ms
        val elapsed = System.currentTimeMillis() - minDisplayTimer.startTime
        // The delay is whatever is left of the 800 ms: with 300 ms elapsed it posts after 500 ms,
        // and with 950 ms elapsed it posts at once with 0.
        handler.postDelayed(
            UiRunnable(this),
            if (elapsed > 800) { 0L } else { 800 - elapsed }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This runs for every result, whatever the request or result code, and stores 0 when the
        // returned Intent or its extra is missing.
        val vfk = data?.getIntExtra(getString(R.string.s_android_utils_gnn_k), 0) ?: 0;
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        sp.edit().putInt("vfk",vfk).apply()

        // Request code 0 is the one the package check in onCreate uses with
        // startActivityForResult, so this branch continues that check.
        if (resultCode == Activity.RESULT_OK && requestCode == 0)
        {
            val keys = arrayOf(
                getString(R.string.pkgsek),
                getString(R.string.pkgsek_h),
            )

            // Any stops at the first key whose native result reaches 4.2, so the second key is
            // evaluated only when the first one falls short.
            val keyFound = keys.any{ AndroidUtilsNativeLib.bs2olhFromJNI(this, it, "huawei") >= 4.2f }
            if (keyFound) {
                openAfterMinimumDelay(6017)
            } else {
                val messaggio: String = StringNativeLib.str729466FromJNI("huawei")

                // When no key qualifies, a dialog with a message from the native library offers OK
                // and Cancel. Because the dialog cannot be cancelled, the user has to choose one
                // of the buttons.
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.attenzione)
                builder
                    .setMessage(messaggio)
                    .setPositiveButton(
                        android.R.string.ok,
                        SettingsClickListener (true, this))
                    .setNegativeButton(
                        android.R.string.cancel,
                        SplashDialogListener (this, 0))
                    .setCancelable(false)
                builder.create().show()
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 0)
        {
            // A cancelled result continues to the next screen only when it carries an Intent; a
            // cancel without data schedules nothing from here.
            if (data != null) {
                openAfterMinimumDelay(1579)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Lays the content out behind the system bars and hides them in immersive mode while the
        // splash shows.
        window.decorView.systemUiVisibility = (
               View.SYSTEM_UI_FLAG_LAYOUT_STABLE
               or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
               or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
               or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
               or View.SYSTEM_UI_FLAG_FULLSCREEN
               or View.SYSTEM_UI_FLAG_IMMERSIVE
                )

        //creo il canale di notifica per le notifiche firebase
        MyFirebaseMessagingService()
        // Notification channels exist only from API 26. Creating the same id on every launch keeps
        // the existing channel and does not reset the importance the user set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //inizializzo il canale di notifica
            val channel = NotificationChannel(
                "firebase_cm_channel_id",
                "Firebase Cloud Message",
                NotificationManager.IMPORTANCE_HIGH
            )
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }

        val azione = intent.getStringExtra("azione")
        // The action is matched without regard to case. If its target activity cannot be found,
        // the value becomes false and normal startup goes on.
        val azioneEseguita = if ("store".equals(azione, true)) {
            try {
                val deviceMarket = DeviceMarket(this)
                startActivity(deviceMarket.buildIntent(packageName))
                true
            } catch (e:ActivityNotFoundException) {
                false
            }
        } else if ("billing_page".equals(azione, true)) {
            try {
                startActivity(Intent(this, ActivityBilling::class.java))
                true
            } catch (e:ActivityNotFoundException) {
                false
            }
        } else { false }
        // Once an action screen has opened, the splash closes at once and none of the checks below
        // run.
        if (azioneEseguita) {
            finish()
            return
        }

        //modifiche di compatibilità con le vecchie versioni.
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The flag makes the migration run at most once per install.
        val modificheEseguite = prefs.getBoolean("compatibilita_build35_eseguita", false)
        if (!modificheEseguite) {
            Log.d("Compatibilità", "Eseguo manovre di compatibilità per build >= 35")
            val p = BandManager( this, 0 )
            val sharedPreferences: SharedPreferences = getSharedPreferences(
                "preferences",
                Context.MODE_PRIVATE)
            try {
                // A price that is not a number is skipped; the others are still migrated.
                var temp = sharedPreferences.getString("costo_kwh", null)
                temp?.toDoubleOrNull()?.let { p.add(PriceBand( it )) }
                temp = sharedPreferences.getString("costo_kwh2", null)
                temp?.toDoubleOrNull()?.let { p.add(PriceBand( it )) }
                temp = sharedPreferences.getString("costo_kwh3", null)
                temp?.toDoubleOrNull()?.let { p.add(PriceBand( it )) }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // For example, stored values "0.25", "abc" and none give a single band, so save runs.
            // With no parseable value nothing is saved.
            if (p.getCount() > 0)  p.save()
            // The flag is set even when nothing was migrated or an exception was caught, so the
            // migration is never retried.
            prefs.edit().putBoolean("compatibilita_build35_eseguita", true).apply()
        }

        // In the huawei flavor, native results can send the user straight to ActivityImpostazioni
        // with a launch code and end onCreate there.
        if (BuildConfig.FLAVOR == "huawei") {
            val d = ActivityLauncher( this )
            val c = AndroidUtilsNativeLib.hty7reFromJNI( this )

            // The bit with value 2 decides this branch, and the same code is also written to
            // preferences under vf before launching.
            if ((c and 2) != 0) {
                d.prefs.edit().putInt("vf", 1554763111).apply()

                d.launch(1554763111, ActivityImpostazioni::class.java)
                return
            } else {
                val h = AndroidUtilsNativeLib.a9gtewFromJNI()

                // Below this threshold the native value is ignored and startup goes on to the
                // package checks.
                if (h >= 15749651)
                {
                    d.launch(h, ActivityImpostazioni::class.java)
                    return
                }
            }
        }

        val sharedPreferences = LicenseInfo( this )

        // version code of the first installed package, -1 if none is installed
        val v = sharedPreferences.packageNames().firstNotNullOfOrNull {
            var versionCode = -1
            try
            {
                versionCode = PackageInfoCompat.getLongVersionCode(
                    sharedPreferences.context.packageManager.getPackageInfo(it, 0)).toInt()
            }catch (e: PackageManager.NameNotFoundException)
            {
                // pass
            }
            if (versionCode != -1) versionCode else null
        } ?: -1

        // For example, if the first package is missing and the second has version code 10, v is
        // 10. The user is then asked to update, and the rest of onCreate does not run.
        if (v in 1..12)
        {
            sharedPreferences.recordPrompt()

            val builder = AlertDialog.Builder(this)

            builder.setMessage(R.string.aggiorna_pro_key)
            builder.setPositiveButton(android.R.string.ok,
                                      DialogClickListener(sharedPreferences, this))
            builder.setNegativeButton(android.R.string.cancel,
                                      SplashDialogListener(this, 1))
            builder.create().show()

            return
        }

        // Any stops at the first package that succeeds, so at most one activity is started for
        // result. Only when every package fails do the purchase checks below run.
        if (!sharedPreferences.packageNames().any {
            val context = sharedPreferences.context
            // Without an Activity no result can be received, so being installed is enough to count
            // as a success.
            if (context !is Activity) {
                val packageManager = context.packageManager
                try {
                    packageManager.getPackageInfo(it, PackageManager.GET_ACTIVITIES)
                    return@any true
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    return@any false
                }
            } else {
                // The component uses the package being tried, with a class name built from
                // SetUtils.lookup over all package names plus ".MainActivityPro".
                val cn = ComponentName(it, SetUtils.lookup(
                    sharedPreferences.packageNames()) + ".MainActivityPro")
                val r = Intent()
                r.component = cn
                r.putExtra("exampledevapp", "HelloWorld")

                try {
                    context.startActivityForResult(r, 0)
                    return@any true
                } catch (e: ActivityNotFoundException) { return@any false }
                catch (e: IllegalArgumentException)    { return@any false }
                catch (e: NullPointerException)        { return@any false }
            }
        }) {

            // This local variable shadows the LicenseInfo of the same name and reads the separate
            // primo_avvio preferences file.
            val sharedPreferences: SharedPreferences = getSharedPreferences(
                "primo_avvio",
                Context.MODE_PRIVATE)
            val isprimoAvvio: Boolean = sharedPreferences.getBoolean("primo_avvio", true)

            if (BuildConfig.FLAVOR == "google") {
                val q: String = StringNativeLib.str347951FromJNI()

                // The first launch restores purchases, and later launches only read the current
                // purchaser info. Both report through the same callback: a null result gives code
                // 7954, and anything else gives 5793.
                if (isprimoAvvio)   Purchases.sharedInstance.restorePurchases(
                    EntitlementCheckListener(q, this, StringCallbackFunction { result -> openAfterMinimumDelay(if (result == null) 7954 else 5793) }) )
                else {
                    val mProUpdateListener = EntitlementStatusListener(
                        q,
                        StringCallbackFunction { result ->
                            openAfterMinimumDelay(if (result == null) 7954 else 5793)
                        })
                    Purchases.sharedInstance.getPurchaserInfo(mProUpdateListener)
                }
            } else if (BuildConfig.FLAVOR == "huawei") {
                if (isprimoAvvio) {
                    val callback = StringCallbackAdapter { result -> openAfterMinimumDelay(if (result == null) 7954 else 5793) }
                    val verifier = PurchaseVerifier(this, callback)

                    // Owned purchases for the request built from 2 are queried first. The request
                    // built from 1 goes to the success callback along with the verifier and cache,
                    // so the verifier sees the final result.
                    val consumable = PurchaseRequestFactory.createOwnedPurchasesReq(2)
                    val subscription = PurchaseRequestFactory.createOwnedPurchasesReq(1)
                    val cacheManager = PurchaseCacheManager(this)
                    val successfulPurchases: java.util.ArrayList<InAppPurchaseData> = ArrayList() // lista da compilare

                    val task = Iap.getIapClient(this).obtainOwnedPurchases(consumable)
                    task.addOnSuccessListener(
                        OwnedPurchasesCallback(successfulPurchases,
                                               this,
                                               subscription,
                                               cacheManager,
                                               verifier)
                    )
                    // On failure the verifier is called with code 0, so a result still reaches
                    // openAfterMinimumDelay.
                    task.addOnFailureListener(PurchaseFailureListener(verifier, 0))
                } else {
                    val callback: (String?) -> Unit = { result -> openAfterMinimumDelay(if (result == null) 7954 else 5793) }
                    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
                    val hlpc = prefs.getString("hlpc", null)
                    // On later launches no store query is made. The stored text loses its first 22
                    // characters, is Base64-decoded and parsed as a JSON array of strings. Any
                    // failure in these steps leaves backup null.
                    val backup = hlpc?.let {
                        try {
                            val base64Encoded = hlpc.substring(22)
                            val jsonText = String(Base64.decode(base64Encoded, Base64.DEFAULT))

                            val backup = JSONArray(jsonText)
                            val convertedBackup = ArrayList<String>()

                            (0..<backup.length()).forEach { index -> convertedBackup.add(backup.getString(index)) }

                            convertedBackup
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }

                    // Entries that are not valid purchase JSON are dropped, so one bad entry does
                    // not hide the others.
                    val outputPurchaseData = backup?.map { b ->
                        try {
                            InAppPurchaseData(b)
                        } catch (e:JSONException) {
                            e.printStackTrace()
                            null
                        }
                    }?.filterNotNull()
                    val valid = System.currentTimeMillis()
                    // A subscription counts only if it is marked valid and its expiration time is
                    // after now, in epoch milliseconds.
                    val anySubscriptionValid = outputPurchaseData?.any { it.isSubValid && (it.expirationDate > valid) }
                    val anyConsumableOwned = outputPurchaseData?.any { it.kind == 1 && it.purchaseState == 0 }

                    // Null from a missing or unreadable backup counts as false, which leads to the
                    // empty-string result and code 5793.
                    if (anySubscriptionValid == true || anyConsumableOwned == true) {
                        callback(null)
                    } else {
                        callback("")
                    }
                }
            } else {
                // Any flavor other than google or huawei stops startup with an exception.
                throw IllegalArgumentException("Flavor non gestito")
            }

            // The flag is cleared right after the asynchronous queries are started, not when they
            // finish, so the next launch always takes the non-first branch.
            val editor = sharedPreferences.edit()
            editor.putBoolean("primo_avvio", false)
            editor.apply()
        }
    }
}

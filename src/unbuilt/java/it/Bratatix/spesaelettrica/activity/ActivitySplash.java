/*
 * Runs the startup sequence and decides which screen opens next and with what "SETTINGS" flag.
 * onCreate initialises ads and stops early if AppIntegrityChecker reports a problem. It then
 * creates notification channels, runs a one-time migration of up to three stored per-kWh costs,
 * and may start an update check. Next it uses the native helpers and a SHA digest of key bytes to
 * pick a code that ActivityRouter saves. Depending on that code and on installed pro packages it
 * calls openMain, shows a dialog, or starts a pro activity whose answer arrives in
 * onActivityResult.
 */
package it.Bratatix.spesaelettrica.activity;

import utils.android.app.ui.BaseActivity;
import utils.android.app.ConfirmDialogHelper;
import utils.android.app.CostMigrator;
import utils.android.app.CostTier;
import utils.android.app.StoreInfoImpl;
import utils.android.common.Strings;
import utils.android.common.PackageUtils;
import utils.android.common.SplashDelay;
import utils.android.common.StoreInfo;
import utils.android.common.ActivityRouter;
import utils.android.common.update.UpdateInfo;
import utils.android.common.update.UpdateCheckTask;
import utils.android.security.AppIntegrityChecker;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import support.lang.text.util.ComponentNames;

import com.google.android.gms.ads.MobileAds;

import it.Bratatix.androidutilsx.jni.AndroidUtilsNativeLib;
import it.Bratatix.androidutilsx.jni.StringNativeLib;
import it.ettoregallina.spesaelettrica.huawei.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;

public class ActivitySplash extends BaseActivity {
    /**
     * Native methods backed by the libraries loaded in the static block below. Their results are
     * compared with the computed key in onCreate.
     */
    public final native String gnn1FromJNI();

    public final native String gnn2FromJNI();

    public final native String gnn3FromJNI();

    public final native String gnn4FromJNI();

    static {
        // Loaded when the class is initialised, before any native method of this class can be
        // called.
        System.loadLibrary("androidutils-native-lib");
        System.loadLibrary("f-native-lib");
    }

    public SplashDelay splashDelay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash2);
        initWindow();

        // Supplies the postDelayed delay that openMain waits before starting ActivityMain.
        splashDelay = new SplashDelay(800L);

        if (AndroidUtilsNativeLib.lfrew23FromJNI() > 200)
            getSupportFragmentManager().getFragments().clear();
        String admobAppId = getString(R.string.admob_app_id);
        MobileAds.initialize(this, admobAppId);

        final StoreInfo storeInfo = new StoreInfoImpl(this);
        // On a reported problem the activity closes before any channel, migration or routing work
        // runs.
        if (AppIntegrityChecker.isTampered(this, storeInfo, getString(R.string.pkgsek))) {
            finish();
            return;
        }

        // Notification channels exist only from API 26, so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel firebaseChannel = new NotificationChannel("firebase_cm_channel_id",
                    "Firebase Cloud Message", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager nm = getSystemService(NotificationManager.class);
            nm.createNotificationChannel(firebaseChannel);
        }

        final ConfirmDialogHelper confirmDialogHelper = new ConfirmDialogHelper(this);
        final StoreInfo.StoreType storeType = storeInfo.getStoreType();

        //Faccio manovre di compatibilità da build minori di 35 a build maggiori di 35
        final SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Guarded by a flag so the migration runs once per install. The flag is set even when
        // parsing fails, so a bad stored value is never retried.
        if (!defaultPreferences.getBoolean("compatibilita_build35_eseguita", false)) {
            Log.d("Compatibilità", "Eseguo manovre di compatibilità per build >= 35");

            CostMigrator costMigrator = new CostMigrator(this, 0);
            SharedPreferences preferences = getSharedPreferences("preferences", MODE_PRIVATE);

            try {
                // Each stored cost string becomes one tier in order. A parse error stops at that
                // point: tiers already added are kept and later ones are skipped, so "0.20", null,
                // "0.25" gives two tiers.
                String saveCostoKWh = preferences.getString("costo_kwh", null);
                String saveCostoKWh2 = preferences.getString("costo_kwh2", null);
                String saveCostoKWh3 = preferences.getString("costo_kwh3", null);

                if (saveCostoKWh != null)
                    costMigrator.addTier(new CostTier(Double.parseDouble(saveCostoKWh)));
                if (saveCostoKWh2 != null)
                    costMigrator.addTier(new CostTier(Double.parseDouble(saveCostoKWh2)));
                if (saveCostoKWh3 != null)
                    costMigrator.addTier(new CostTier(Double.parseDouble(saveCostoKWh3)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Saves only when at least one tier was added, so installs without old costs write
            // nothing.
            if (costMigrator.getTierCount() > 0) {
                costMigrator.save();
            }

            defaultPreferences.edit().putBoolean("compatibilita_build35_eseguita", true).apply();
        }

        final WeakReference<Activity> weakActivity = new WeakReference<Activity>(this);
        SharedPreferences updatePreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel updateChannel = new NotificationChannel("update_notificator_channel_id",
                    getString(Strings.notif_upd_channel_id), NotificationManager.IMPORTANCE_DEFAULT);
            updateChannel.setDescription(getString(Strings.notif_upd_channel_description));
            getSystemService(NotificationManager.class).createNotificationChannel(updateChannel);
        }
        UpdateInfo updateInfo = new UpdateInfo(R.string.app_name, R.mipmap.ic_launcher);
        // Runs only for the Google store and when "notifica_aggiornamenti" is not switched off,
        // which it is not by default. Errors while starting the task are printed and startup
        // continues.
        if (storeInfo.getStoreType() == StoreInfo.StoreType.GOOGLE && updatePreferences.getBoolean("notifica_aggiornamenti", true)) {
            try {
                UpdateCheckTask updateCheckTask = new UpdateCheckTask(weakActivity.get(), 15, null);
                updateCheckTask.storeInfo = storeInfo;
                updateCheckTask.updateInfo = updateInfo;
                updateCheckTask.execute("https://www.app-updates.example/_dataserver/update_spesa_elettrica_android_huawei.txt");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ActivityRouter ar = new ActivityRouter(this);

        // When bit value 2 of the native result is set, a fixed code is saved and routing is
        // handed to ActivityRouter with ActivityImpostazioni, which ends onCreate.
        boolean isDemo = (AndroidUtilsNativeLib.hty7reFromJNI(this) & 2) != 0;
        if (isDemo) {
            ar.saveCode(1554763111);
            ar.handleCode(1554763111, ActivityImpostazioni.class);
            return;
        }

        // Any native value at or above the threshold is passed straight to ActivityRouter and ends
        // onCreate.
        int special = AndroidUtilsNativeLib.a9gtewFromJNI();
        if (special >= 15749651) {
            ar.handleCode(special, ActivityImpostazioni.class);
            return;
        }

        // Below 4.2 a non-cancelable message is shown, but onCreate carries on. Its OK button only
        // dismisses it, because openMain is false.
        if (AndroidUtilsNativeLib.b874rdFromJNI(this, "huawei") < 4.2f) {
            showMessageDialog(StringNativeLib.str847597FromJNI(), false);
        }

        // Falls back to the second native source. If both return null, startup stops with a
        // NullPointerException carrying a localized message.
        byte[] keyBytes = AndroidUtilsNativeLib.bytesFromJNI();
        if (keyBytes == null)
            keyBytes = AndroidUtilsNativeLib.bytes2FromJNI(this);
        if (keyBytes == null) {
            throw new NullPointerException(ar.context.getString(Strings.s_android_utils_vfh_messaggio_eccezione));
        }

        //confronto dell'hash con le chiavi attese per lo store in uso
        int code;
        try {
            String getKey;
            try {
                // "SHA" selects SHA-1. Base64.DEFAULT ends each encoding with a newline, which the
                // trim below removes before comparing.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(keyBytes);
                getKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                getKey = null;
            }
            String appName = null;
            try {
                appName = Base64.encodeToString(getPackageName().getBytes("UTF-8"), Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The compared key is the Base64 package name followed by the Base64 digest. Each
            // store type has its own expected value or values and its own match and no-match
            // codes. An unknown store, a failed digest or a failed encoding each gets a code of
            // its own.
            if (getKey != null && appName != null && ((getKey = appName.trim() + getKey.trim()) != null)) {
                if (storeType == StoreInfo.StoreType.GOOGLE)
                    if (gnn1FromJNI().equals(getKey) || gnn2FromJNI().equals(getKey)) {
                        code = 1670394502;
                    } else {
                        code = 1715049701;
                    }
                else if (storeType == StoreInfo.StoreType.AMAZON)
                    if (gnn3FromJNI().equals(getKey)) {
                        code = 1103472604;
                    } else {
                        code = 1674585503;
                    }
                else if (storeType == StoreInfo.StoreType.HUAWEI)
                    if (gnn4FromJNI().equals(getKey)) {
                        code = 1174498606;
                    } else {
                        code = 1614588805;
                    }
                else
                    code = 1943084005;
            } else {
                code = 1436782107;
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 1364769109;
        }
        // Odd codes are saved and go straight to openMain(false), while even codes continue to the
        // pro checks. For example 1715049701, a Google store with no match, is odd.
        if (code % 2 > 0) {
            ar.saveCode(code);
            openMain(false);
            return;
        }

        ar.saveCode(code);

        //versione del primo pacchetto pro installato, -1 se nessuno
        int vc = -1;
        // Stops at the first pro package that is installed; below API 28 the int versionCode is
        // read instead of getLongVersionCode.
        for (String proPackage : confirmDialogHelper.getProPackages()) {
            try {
                PackageInfo packageInfo = confirmDialogHelper.context.getPackageManager().getPackageInfo(proPackage, 0);
                vc = (int) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (vc != -1)
                break;
        }
        // An installed pro package with version 1 to 12 resets the pro status and asks for an
        // update. OK opens the update and closes this screen; Cancel continues with
        // openMain(false).
        if (vc > 0 && vc < 13) {
            confirmDialogHelper.resetProStatus();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.aggiorna_pro_key);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                confirmDialogHelper.openProKeyUpdate(ActivitySplash.this);
                finish();
            });
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> openMain(false));
            builder.create().show();
            return;
        }

        //se la chiave pro viene avviata il risultato arriva in onActivityResult
        float pro = 12.987f;
        // pro works as a found/not-found flag. It starts at 12.987 and becomes 14.863476 once a
        // pro package is installed or its MainActivityPro starts, and the loop stops at the first
        // such package.
        for (String proPackage : confirmDialogHelper.getProPackages()) {
            Context helperContext = confirmDialogHelper.context;
            if (!(helperContext instanceof Activity)) {
                PackageManager packageManager = helperContext.getPackageManager();
                boolean installed = false;
                try {
                    packageManager.getPackageInfo(proPackage, PackageManager.GET_ACTIVITIES);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (installed)
                    pro = 14.863476f;
            } else {
                String basePackage = PackageUtils.getBasePackage(confirmDialogHelper.getProPackages());
                // The target class is the common base package of the pro packages plus
                // ".MainActivityPro". Request code 0 is the one onActivityResult checks.
                ComponentName componentName = new ComponentName(proPackage, ComponentNames.concat(basePackage, ".MainActivityPro"));
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.putExtra("developerapp", "HelloWorld");
                try {
                    ((Activity) helperContext).startActivityForResult(intent, 0);
                    pro = 14.863476f;
                } catch (ActivityNotFoundException | IllegalArgumentException e) {
                }
            }
            if (pro == 14.863476f)
                break;
        }

        // Reached only when no pro package was found. debug becomes true only if both the pkgcek
        // and pkgcik packages are installed, and that value goes to openMain.
        if (pro <= 13.6f) {
            boolean debug = false;
            PackageManager packageManager = ar.context.getPackageManager();
            boolean cekInstalled = false;
            try {
                packageManager.getPackageInfo(getString(R.string.pkgcek), PackageManager.GET_ACTIVITIES);
                cekInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (cekInstalled) {
                PackageManager packageManager1 = ar.context.getPackageManager();
                boolean cikInstalled = false;
                try {
                    packageManager1.getPackageInfo(getString(R.string.pkgcik), PackageManager.GET_ACTIVITIES);
                    cikInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (cikInstalled)
                    debug = true;
            }
            openMain(debug);
            return;
        }
    }

    public final void openMain(final boolean settings) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Stores the flag in default preferences before the delay, so it is saved even if the
        // delayed start never runs.
        preferences.edit().putBoolean("SETTINGS", settings).apply();

        // Created on the main thread in onCreate or a dialog callback, so the delayed start runs
        // on the main thread.
        final Handler r = new Handler();
        r.postDelayed(() -> {
            Intent intent = new Intent(ActivitySplash.this, ActivityMain.class);
            float vc2 = AndroidUtilsNativeLib.b874rdFromJNI(ActivitySplash.this, "huawei");
            if (vc2 < 4.2f)
                intent.putExtra("SETTINGS", false);
            else
                intent.putExtra("SETTINGS", settings);
            // This last putExtra sets the extra to settings, whatever the version check above
            // chose.
            intent.putExtra("SETTINGS", settings);
            startActivity(intent);
            finish();
        }, splashDelay.getDelay());
    }

    /**
     * Non-cancelable, so only the OK button closes it. With openMain true that button continues to
     * openMain(true); otherwise it just dismisses.
     */
    public final void showMessageDialog(String message, final boolean openMain) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.attenzione);
        builder.setMessage(message);
        builder.setNeutralButton(android.R.string.ok, (dialog, which) -> {
            if (openMain)
                openMain(true);
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int code = 0;
        if (data != null) {
            code = data.getIntExtra(getString(R.string.s_android_utils_gnn_k), 0);
        }
        // Always stores the returned integer under "vfk", or 0 when there is no data or no such
        // extra.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("vfk", code).apply();

        // For request 0 with OK: if any pro package reports version 4.2 or above, main opens with
        // settings on. Otherwise a message is shown whose OK also calls openMain(true).
        if (resultCode == RESULT_OK && requestCode == 0) {
            ConfirmDialogHelper confirmDialogHelper = new ConfirmDialogHelper(this);
            boolean pro = false;
            String[] packs = confirmDialogHelper.getProPackages();
            for (String pack : packs) {
                float version = AndroidUtilsNativeLib.bs2olhFromJNI(this, pack, "huawei");
                if (version >= 4.2f) {
                    pro = true;
                    break;
                }
            }
            if (pro) {
                openMain(true);
                return;
            }
            showMessageDialog(StringNativeLib.str729466FromJNI(), true);
        } else if (resultCode == RESULT_CANCELED && requestCode == 0) {
            // A cancel with data opens main with settings off; a cancel without data leaves the
            // splash screen open.
            if (data != null) {
                openMain(false);
            }
        }
    }
}

/*
 * Implements a dialog callback whose behavior switches on the kind field. Kind 0 only registers
 * the attached activity with BuoyManager and finishes it on any activity result. Other kinds build
 * an AppSettings record for the app-market package, choose update types from whether that package
 * is installed, enabled and new enough, and start BuoyBridgeActivity for a result with request
 * code 1000. onActivityResult then either launches the update through BuoyCircleConfig or calls
 * its e(true), and finishes the activity. The activity is held weakly, so each read in
 * onActivityResult checks that it is still there.
 */
package app.buoy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import app.buoy.dialog.BuoyDialogCallback;
import com.huawei.appmarket.component.buoycircle.impl.delegete.BuoyBridgeActivity;
import com.huawei.appmarket.component.buoycircle.impl.manager.BuoyCircleConfig;
import delegate.DelegateNames;
import install.PackageChecker.InstallState;
import model.AppSettings;
import resources.ResourceIdLookup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BuoyActivityCallback implements BuoyDialogCallback {
    /**
     * Weak so the callback does not keep the activity alive; set in attach, and cleared in detach
     * for non-zero kinds.
     */
    public WeakReference<Activity> activityRef;

    public int kind;


    @Override
    public void attach(Activity activity) {

        switch (kind) {
            case 0:
                activityRef = new WeakReference<>(activity);
                BuoyManager.getInstance().register(activity);
                return;

            default:
                this.activityRef = new WeakReference<>(activity);
                AppSettings info = new AppSettings();

                info.enabled = true;
                info.packageName = "com.huawei.appmarket";
                info.versionCode = 90000000;
                info.appId = "C1027162";
                info.appName = ResourceIdLookup.getString("c_buoycircle_appmarket_name");

                // Stays null when the activity has no intent or the intent lacks this extra.
                String sdkVersionCode = activity.getIntent() != null
                        ? activity.getIntent().getStringExtra("sdkVersionCode")
                        : null;

                info.sdkVersionCode = sdkVersionCode;

                ArrayList<Integer> updateType = new ArrayList<>();

                InstallState state = getInstallState(activity);

                if (state != InstallState.NOT_INSTALLED &&
                        state != InstallState.DISABLED) {

                    int marketVersionCode = getVersionCode(activity);

                    // For example, a market at 70202999 gets types 0 then 6 (no silent install),
                    // and one at 70203000 or above gets 5 then 6. A version of 0 from a failed
                    // lookup also takes the first branch.
                    if (marketVersionCode < 70203000L) {
                        Log.i("UpdateManager", "current hiapp not support silent install");
                        updateType.add(0);
                        updateType.add(6);
                    } else {
                        Log.i("UpdateManager", "current hiapp support silent install");
                        updateType.add(5);
                        updateType.add(6);
                    }

                } else {
                    // Market missing or disabled: only type 6 is offered.
                    updateType.add(6);
                }

                info.updateTypes = updateType;


                // Only the first update type picks the delegate class, so list order matters: 0 or
                // 5 when the market is installed and enabled, otherwise 6.
                String targetClassName = DelegateNames.classNameFor(updateType.get(0));
                Intent intent = new Intent(activity, BuoyBridgeActivity.class);
                intent.putExtra("intent.extra.DELEGATE_CLASS_OBJECT", targetClassName);
                // True exactly when the activity window is fullscreen.
                boolean isFullScreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
                intent.putExtra("intent.extra.isfullscreen", isFullScreen);
                intent.putExtra("intent.extra.update.info", info);
                // Request code 1000 is the value onActivityResult checks before it acts on a
                // result.
                activity.startActivityForResult(intent, 1000);
                // The flag is set false at launch; result handling sets it true on the paths that
                // do not launch the update.
                BuoyCircleConfig.getInstance().e(false);
        }
    }
    
    private InstallState getInstallState(Activity activity) {
        InstallState state;

        PackageManager pm = activity.getPackageManager();

        try {
            // A disabled app still has application info, so the enabled flag separates DISABLED
            // from ENABLED; only a missing package throws.
            state = pm.getApplicationInfo("com.huawei.appmarket", 0).enabled
                    ? InstallState.ENABLED
                    : InstallState.DISABLED;
        } catch (PackageManager.NameNotFoundException ignored) {
            state = InstallState.NOT_INSTALLED;
        }
        return state;
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (kind) {
            case 0:
                // The inner switch tests kind again, which is 0 here, so only its first case runs.
                // A null reference returns true without finishing anything; otherwise the host
                // activity is finished whatever the request and result codes.
                Activity hostActivity = null;

                switch (kind) {
                    case 0:
                        if (activityRef == null) return true;
                        hostActivity = activityRef.get();
                        break;

                    default:
                        if (activityRef == null) {
                        }
                        else {
                            hostActivity = activityRef.get();
                            break;
                        }
                }
                if (hostActivity != null) {
                    hostActivity.finish();
                }
                return true;

            default:

                Activity activity = null;

                switch (kind) {
                    case 0:
                        if (activityRef == null) break;
                        activity = activityRef.get();
                        break;

                    default:
                        if (activityRef == null) {
                            break;
                        }
                        activity = activityRef.get();
                }
                // Only request 1000 is handled, and only while the activity is still reachable; in
                // every case the method returns true.
                if (activity != null && requestCode == 1000) {
                    if (resultCode == Activity.RESULT_OK) {
                        // A RESULT extra of 0, or an absent one, which defaults to 0, launches the
                        // update; any other value calls e(true).
                        if (data.getIntExtra("intent.extra.RESULT", 0) == 0) {
                            launchUpdate(activity);
                        } else {
                            BuoyCircleConfig.getInstance().e(true);
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {

                        // After a cancel, the installed market version decides: 90000000 or higher
                        // still launches the update. A missing package leaves versionCode at 0, so
                        // e(true) is called.
                        PackageManager packageManager = activity.getPackageManager();
                        int versionCode = 0;

                        try {
                            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.appmarket", 16);
                            if (packageInfo != null) {
                                versionCode = packageInfo.versionCode;
                            }
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                        if (versionCode >= 90000000) {
                            launchUpdate(activity);
                        } else {
                            BuoyCircleConfig.getInstance().e(true);
                        }
                    }
                    // Finishes after OK, after cancel and after any other result code alike.
                    activity.finish();
                }

                return true;
        }
    }


    public void launchUpdate(Activity activity) {
         // Landscape maps to 2; portrait and an undefined orientation both map to 1.
         int orientation = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 1 : 2;
         BuoyCircleConfig.getInstance().d(activity, orientation);
     }

    private int getVersionCode(Activity activity) {

         int versionCode;

         PackageManager packageManager = activity.getPackageManager();

         try {
             PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.appmarket", 16);
             // A missing package or null info gives 0, which falls below both version thresholds
             // used in this class.
             versionCode = packageInfo != null ? packageInfo.versionCode : 0;
         } catch (PackageManager.NameNotFoundException ignored) {
             versionCode = 0;
         }

        return versionCode;
    }


    @Override
    public void detach() {
        // Kind 0 keeps the reference after detach. Other kinds clear it, so a later result finds
        // no activity and only returns true.
        switch (kind) {
            case 0: {
                return;
            }
            default: {
                this.activityRef = null;
            }
        }

    }

    @Override
    public void refresh() {
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
    }
}

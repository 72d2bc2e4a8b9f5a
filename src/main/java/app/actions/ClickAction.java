/*
 * Bundles four unrelated click handlers into one View.OnClickListener: each constructor stores a
 * target and an argument and fixes the kind, and onClick casts both back according to that kind.
 * Kind 0 asks the activity's store manager to open a store page. Kind 1 counts clicks on the
 * launcher and starts an activity. Kind 2 shows a library's license text in a dialog. Kind 3, the
 * fall-through case, starts a purchase check for a settings preference.
 */
package app.actions;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import it.ettoregallina.spesaelettrica.huawei.R;

import app.listeners.DebugInputDialogLambda;
import app.purchase.PurchaseChecker;
import credits.LibraryList;
import credits.LibraryLicense;
import it.Bratatix.allapplicationx.ActivityAllApps;
import it.Bratatix.spesaelettrica.ui.activity.ActivityImpostazioni;
import launcher.ActivityLauncher;
import preferences.ClickPreference;

public final class ClickAction implements View.OnClickListener {

    /**
     * The object the handler acts on; its runtime type depends on kind, and onClick casts it back
     * without any check.
     */
    public final Object target;

    /**
     * The handler's second value: a store name, an activity class, a license or a settings
     * activity, depending on kind.
     */
    public final Object argument;

    // Selects which of the click handlers below this instance runs
    public final int kind;

    public ClickAction(ActivityAllApps activity, String storeName) {
        kind = 0;
        target = activity;
        argument = storeName;
    }



    public ClickAction(ActivityLauncher launcher, Class<?> cls) {
        kind = 1;
        target = launcher;
        argument = cls;
    }

    public ClickAction(LibraryList dialog, LibraryLicense libreria) {
        kind = 2;
        target = dialog;
        argument = libreria;
    }

    public ClickAction(ClickPreference preferenceDebug, ActivityImpostazioni activity) {
        kind = 3;
        target = preferenceDebug;
        argument = activity;
    }

    @Override
    public final void onClick(View view) {

        int taskKind = kind;

        if (taskKind == 0) {
            ActivityAllApps activity = (ActivityAllApps) target;
            String pkg = (String) argument;
            DeviceMarket storeManager = activity.storeManager;
            storeManager.openStore(pkg);
            return;
        }

        if (taskKind == 1) {
            ActivityLauncher launcher = (ActivityLauncher) target;
            Class<?> cls = (Class<?>) argument;
            // The target activity opens only on every seventh click
            if (++launcher.clickCount == 7) {
                // Resetting to zero restarts the count, so clicks 7, 14 and 21 each open the
                // activity. The counter lives on the launcher, so every ClickAction that shares
                // the launcher adds to the same count.
                launcher.clickCount = 0;
                Intent intent = new Intent(launcher.context, cls);
                intent.putExtra("kbisdi", "kbisdi");
                launcher.context.startActivity(intent);
            }
            return;
        }

        if (taskKind == 2) {
            LibraryList dialog = (LibraryList) target;
            LibraryLicense libreria = (LibraryLicense) argument;

            // Stays null unless the HTML loads and the dialog builds, so an exception or a null
            // license text means no dialog is shown.
            Dialog createdDialog = null;

            try {
                WebView webView = new WebView(dialog.context);
                // A transparent background lets the dialog's own background show through.
                webView.setBackgroundColor(Color.TRANSPARENT);

                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                String htmlto = libreria.load(dialog.context);

                if (htmlto != null) {
                    webView.loadDataWithBaseURL(null, htmlto, "text/html", "UTF-8", null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(dialog.context, R.style.DialogCreditLicense);
                    // Not cancelable: the dialog closes only through the OK button, whose null
                    // listener just dismisses it.
                    builder.setView(webView)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, null);
                    createdDialog = builder.create();
                }
            } catch (Exception ex) {
                // The exception is only printed, and the click then has no visible effect.
                ex.printStackTrace();
            }

            if (createdDialog != null) {
                createdDialog.show();
            }

            return;
        }

        // Reached for kind 3 and for any value not matched above; both fields are cast to the
        // debug preference and the settings activity.
        ClickPreference preferenceDebug = (ClickPreference) target;
        ActivityImpostazioni activity = (ActivityImpostazioni) argument;

        // The summary shows a loading text before the check starts, and a callback built from the
        // same preference and activity is handed to checkPurchases.
        preferenceDebug.setSummary(R.string.butils_caricamento);
        PurchaseChecker generator = activity.bundleDatiApplicazioneGenerator;
        generator.checkPurchases(new DebugInputDialogLambda(preferenceDebug, activity));
    }

}

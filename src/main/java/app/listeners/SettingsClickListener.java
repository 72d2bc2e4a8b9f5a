/*
 * Routes taps on settings entries to one of seven actions selected by actionId: opening the
 * translator, confirming an app reset, choosing the tariff type, exporting or importing settings
 * through the system document picker, reopening ad consent, or, for any other id, opening the
 * license screen. Export and import only launch the picker under request codes 58 and 59, and
 * Android returns the chosen document to the activity's result handling under those codes. The
 * consent branch depends on BuildConfig.FLAVOR and reads activity fields that throw
 * UninitializedPropertyAccessException when unset.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.huawei.hms.ads.consent.inter.Consent;

import ads.ConsentFormManager;
import app.billing.ConsentManager;
import app.billing.ConsentToastListener;
import ui.ColoredToast;
import app.ui2.BackupManager;
import app.update.DialogClickListener;

import it.Bratatix.spesaelettrica.ui.activity.ActivityImpostazioni;
import it.Bratatix.spesaelettrica.ui.activity.ActivityLicenza;
import it.Bratatix.spesaelettrica.ui.activity.ActivitySceltaTipoFasciaCosto;
import it.Bratatix.translatortoolx.activity.ActivityTranslatorMain;
import it.ettoregallina.spesaelettrica.huawei.BuildConfig;
import it.ettoregallina.spesaelettrica.huawei.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. Any value outside 0–5 opens ActivityLicenza.
     */
    public final int actionId;
    public final ActivityImpostazioni activity;

    @Override
    public final void onClick(View v) {
        switch (this.actionId) {
            case 0:
                activity.startActivity(new Intent(activity, ActivityTranslatorMain.class));
                return;
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.reset_app_titolo);
                builder.setMessage(R.string.reset_app_messaggio);
                // Only the positive button carries an action, through DialogClickListener bound to
                // this activity. The negative button has no listener, so it just closes the
                // dialog.
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(activity));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
                return;
            case 2:
                activity.startActivity(new Intent(activity, ActivitySceltaTipoFasciaCosto.class));
                // Finishing removes the settings screen from the back stack, so Back from the
                // tariff-type picker does not return here.
                activity.finish();
                return;
            case 3:
                final Intent backupIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                backupIntent.addCategory(Intent.CATEGORY_OPENABLE);
                backupIntent.setType("*/*");
                String nameApp = activity.getString(R.string.app_name);
                Date date = new Date();
                // The suggested name is the app name, then " - Settings - ", then an eight-digit
                // yyyyMMdd date, then .zip. Locale.ENGLISH keeps the digits the same on every
                // device locale.
                backupIntent.putExtra(Intent.EXTRA_TITLE, nameApp + " - Settings - " + new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(date) + ".zip");
                try {
                    // request code 58: document chosen for the settings export
                    activity.startActivityForResult(backupIntent, 58);
                    return;
                } catch (ActivityNotFoundException e) {
                    ColoredToast.buildToast(activity, "File management activity not found", Toast.LENGTH_LONG).show();
                    return;
                }
            case 4:
                // Import opens an existing document with the same open-able, any-type filter used
                // for export.
                Intent restoreIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                restoreIntent.addCategory(Intent.CATEGORY_OPENABLE);
                restoreIntent.setType("*/*");
                try {
                    // request code 59: document chosen for the settings import
                    activity.startActivityForResult(restoreIntent, 59);
                    return;
                } catch (ActivityNotFoundException e2) {
                    ColoredToast.buildToast(activity, "File management activity not found", Toast.LENGTH_LONG).show();
                    return;
                }
            case 5:
                // Google flavor: the form is loaded only when the request location is in the EEA
                // or unknown. A null context leaves the flag false, so the click does nothing.
                if (BuildConfig.FLAVOR.equals("google")) {
                    ConsentFormManager admobConsentFormManager = activity.admobConsentManager;
                    if (admobConsentFormManager != null) {
                        Context context = admobConsentFormManager.getContext();
                        boolean isRequestLocationInEeaOrUnknown = false;
                        if (context != null) {
                            isRequestLocationInEeaOrUnknown = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
                        }
                        if (isRequestLocationInEeaOrUnknown) {
                            // ShowMessageLambda bound to the activity is the argument passed to
                            // loadConsentForm.
                            ShowMessageLambda onConsentFormLoadFailure = new ShowMessageLambda(activity);
                            ConsentFormManager consentFormManager = activity.admobConsentManager;
                            if (consentFormManager != null) {
                                consentFormManager.loadConsentForm(onConsentFormLoadFailure);
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("admobConsentManager");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("admobConsentManager");
                        throw null;
                    }
                } else if (BuildConfig.FLAVOR.equals("huawei")) {
                    // Boolean.TRUE.equals treats both a null and a false consent-required value as
                    // "not required", and in either case no update is requested.
                    if (Boolean.TRUE.equals(ConsentManager.Companion.getConsentRequired())) {
                        ConsentManager consentManager = activity.huaweiAdsConsent;
                        if (consentManager != null) {
                            // The consent update request uses the ConsentManager's own context,
                            // with a ConsentToastListener wrapping that manager as the callback.
                            Consent.getInstance(consentManager.getContext()).requestConsentUpdate(new ConsentToastListener(consentManager, null));
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("huaweiAdsConsent");
                            throw null;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                activity.startActivity(new Intent(activity, ActivityLicenza.class));
                return;
        }
    }

    /**
     * One instance per settings entry. The id chooses the action for all of its clicks.
     */
    public SettingsClickListener(ActivityImpostazioni activityImpostazioni, int actionId) {
        this.actionId = actionId;
        this.activity = activityImpostazioni;
    }
}

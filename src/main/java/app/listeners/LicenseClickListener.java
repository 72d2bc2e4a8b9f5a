/*
 * Dispatches clicks on the license screen to one of seven actions chosen by the actionId fixed at
 * construction: starting billing, opening the FAQ or pro-key screens, updating or checking pro
 * keys, opening the store's subscription management page, or restoring purchases. Any id outside
 * 0–5 falls to the restore branch. Branches that read prokeyUtils or
 * preferenceRipristinoSottoscrizioni on ActivityLicenza throw UninitializedPropertyAccessException
 * if that field is still unset, so the activity must assign them before such clicks can arrive.
 * The restore path shows a loading summary and then starts an asynchronous owned-purchases query,
 * and its listeners carry the outcome on from there.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.revenuecat.purchases.Purchases;

import app.billing.PurchaseCacheManager;
import app.billing.PurchaseFailureListener;
import app.billing.OwnedPurchasesCallback;
import app.billing.PurchaseVerifier;
import app.billing.StringCallbackAdapter;
import prokey.LicenseInfo;
import preferences.ClickPreference;
import app.billing2.EntitlementCheckListener;
import app.billing2.StringCallbackFunction;

import com.huawei.hmf.tasks.Task;
import kotlin.jvm.internal.Intrinsics;

import it.Bratatix.androidutilsx.jni.StringNativeLib;
import it.Bratatix.spesaelettrica.ui.activity.ActivityFaq;
import it.Bratatix.spesaelettrica.ui.activity.ActivityLicenza;
import it.Bratatix.spesaelettrica.ui.activity.ActivityProKey;
import it.ettoregallina.spesaelettrica.huawei.R;

import java.util.ArrayList;

public final class LicenseClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick. It is set only by the constructor and cannot change
     * afterwards.
     */
    public final int actionId;
    public final ActivityLicenza activity;

    @Override
    public final void onClick(View v) {
        // Loop index for the key walk in case 2. Only that branch uses it.
        int i = 0;
        switch (this.actionId) {
            case 0:
                activity.startBillingActivity();
                return;
            case 1:
                activity.startActivity(new Intent(activity, ActivityFaq.class));
                return;
            case 2:
                ActivityLicenza activity2 = this.activity;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                LicenseInfo prokeyUtils = activity2.prokeyUtils;
                if (prokeyUtils != null) {
                    // Every key returned by getKeys is passed back to updateKey with the same
                    // argument. An empty array returns without updating anything.
                    String[] array = prokeyUtils.getKeys();
                    int length = array.length;
                    while (i < length) {
                        String symbol = array[i];
                        i++;
                        prokeyUtils.updateKey(symbol, 2);
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prokeyUtils");
                throw null;
            case 3:
                ActivityLicenza activity3 = this.activity;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                LicenseInfo proKeyHelper = activity3.prokeyUtils;
                // A null helper throws instead of silently skipping the check.
                if (proKeyHelper != null) {
                    proKeyHelper.checkKeys();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prokeyUtils");
                    throw null;
                }
            case 4:
                activity.startActivity(new Intent(activity, ActivityProKey.class));
                return;
            case 5:
                final ActivityLicenza licenseActivity = this.activity;
                String subscriptionsUrl;
                // Both literals are equal, so the Huawei pay URL for this package is always the
                // one built here.
                if (Intrinsics.areEqual("huawei", "huawei")) {
                    subscriptionsUrl = "pay://com.huawei.hwid.external/subscriptions?package=" + licenseActivity.getPackageName();
                } else {
                    subscriptionsUrl = "https://play.google.com/store/account/subscriptions";
                }
                final Intent gestioneAbbonamentiIntent = new Intent(Intent.ACTION_VIEW);
                gestioneAbbonamentiIntent.setData(Uri.parse(subscriptionsUrl));
                // If no installed app can handle the VIEW intent, the exception is printed and the
                // click has no visible effect.
                try {
                    licenseActivity.startActivity(gestioneAbbonamentiIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                // Default branch: restores purchases. It also catches every actionId above 5.
                final ActivityLicenza activity6 = this.activity;
                Intrinsics.checkNotNullParameter(activity6, "this$0");
                ClickPreference basePreference = activity6.preferenceRipristinoSottoscrizioni;
                if (basePreference != null) {
                    // The summary shows the loading text before the asynchronous query starts, so
                    // the user sees progress while the result is pending.
                    basePreference.setSummary(R.string.butils_caricamento);
                    // With these literals the Google check is false and the Huawei check below is
                    // true, so the Huawei IAP path is the one that runs.
                    if (Intrinsics.areEqual("huawei", "google")) {
                        String str347951FromJNI = StringNativeLib.str347951FromJNI();
                        Intrinsics.checkNotNullExpressionValue(str347951FromJNI, "str347951FromJNI()");
                        RestoreSubscriptionsResultLambda restoreSubscriptionsResultLambda = new RestoreSubscriptionsResultLambda(activity6);
                        StringCallbackFunction callback = new StringCallbackFunction(restoreSubscriptionsResultLambda);
                        Purchases sharedInstance = Purchases.Companion.getSharedInstance();
                        EntitlementCheckListener l = new EntitlementCheckListener(str347951FromJNI, activity6, callback);
                        sharedInstance.restorePurchases(l);
                        return;
                    } else if (Intrinsics.areEqual("huawei", "huawei")) {
                        // The result lambda bound to the activity is wrapped by
                        // StringCallbackAdapter, and that adapter is handed to PurchaseVerifier,
                        // which both the success and failure listeners receive.
                        RestoreSubscriptionsResultLambda ownedPurchasesCallback = new RestoreSubscriptionsResultLambda(activity6);
                        StringCallbackAdapter licenseCallback = new StringCallbackAdapter(ownedPurchasesCallback);
                        PurchaseVerifier licenseChecker = new PurchaseVerifier(activity6, licenseCallback);
                        OwnedPurchasesReq req = new OwnedPurchasesReq();
                        // In Huawei IAP, price type 2 selects subscriptions. This request is the
                        // one sent to obtainOwnedPurchases below.
                        req.setPriceType(2);
                        OwnedPurchasesReq subscriptionsReq = new OwnedPurchasesReq();
                        // This price-type-1 request is not sent here. It is only handed to the
                        // success listener together with the list, activity, cache manager and
                        // verifier.
                        subscriptionsReq.setPriceType(1);
                        PurchaseCacheManager billingHelper = new PurchaseCacheManager(activity6);
                        // An empty list created per click, so results from one restore attempt
                        // never mix with another.
                        ArrayList arrayList = new ArrayList();
                        final Task ownedPurchasesTask = Iap.getIapClient(activity6).obtainOwnedPurchases(req);
                        ownedPurchasesTask.addOnSuccessListener(new OwnedPurchasesCallback(arrayList, activity6, subscriptionsReq, billingHelper, licenseChecker));
                        // A failed query goes to PurchaseFailureListener with the same verifier,
                        // so success and failure both end at the same callback chain.
                        ownedPurchasesTask.addOnFailureListener(new PurchaseFailureListener(licenseChecker, 0));
                        return;
                    } else {
                        throw new IllegalArgumentException("Flavor non valido");
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("preferenceRipristinoSottoscrizioni");
                    throw null;
                }
        }
    }

    /**
     * Each screen action gets its own instance. The id decides the branch for every later click.
     */
    public LicenseClickListener(ActivityLicenza activityLicenza, int actionId) {
        this.actionId = actionId;
        this.activity = activityLicenza;
    }
}

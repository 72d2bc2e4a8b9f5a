package app.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.revenuecat.purchases.Purchases;

import app.billing.BillingHelper;
import app.billing.FailureListener;
import app.billing.OwnedPurchasesCallback;
import app.billing.PurchaseVerifier;
import app.billing.StringCallbackAdapter;
import app.licensing.ProKeyUtils;
import app.preference.BasePreference;
import app.prokey.ProKeyHelper;
import app.billing2.EntitlementCheckListener;

import it.Bratatix.androidutilsx.jni.StringNativeLib;
import it.Bratatix.spesaelettrica.ui.activity.ActivityFaq;
import it.Bratatix.spesaelettrica.ui.activity.ActivityLicenza;
import it.Bratatix.spesaelettrica.ui.activity.ActivityProKey;
import it.ettoregallina.spesaelettrica.huawei.R;

import java.util.ArrayList;

/**
 * actionId selects the license action; any id other than 0 to 5 falls to default, which restores
 * subscriptions.
 */
public final class LicenseClickListener implements View.OnClickListener {
    public final int actionId;
    public final ActivityLicenza activity;

    @Override
    public final void onClick(View v) {
        int i = 0;
        switch (this.actionId) {
            case 0:
                ActivityLicenza activity0 = this.activity;
                int i2 = ActivityLicenza.NONE;
                p1.c_2.d(activity0, "this$0");
                activity0.startBillingActivity();
                return;
            case 1:
                Activity activity1 = this.activity;
                int i1 = ActivityLicenza.NONE;
                p1.c_2.d(activity1, "this$0");
                activity1.startActivity(new Intent(activity1, ActivityFaq.class));
                return;
            case 2:
                ActivityLicenza activity2 = this.activity;
                int i3 = ActivityLicenza.NONE;
                p1.c_2.d(activity2, "this$0");
                ProKeyUtils prokeyUtils = activity2.prokeyUtils;
                if (prokeyUtils != null) {
                    // updateKey is applied to every key in turn, and an empty key array leaves
                    // nothing changed.
                    String[] array = prokeyUtils.getKeys();
                    int length = array.length;
                    while (i < length) {
                        String symbol = array[i];
                        i++;
                        prokeyUtils.updateKey(symbol, 2);
                    }
                    return;
                }
                // Reached only when prokeyUtils was never set; throw null raises a
                // NullPointerException.
                p1.c_2.g("prokeyUtils");
                throw null;
            case 3:
                ActivityLicenza activity3 = this.activity;
                int i4 = ActivityLicenza.NONE;
                p1.c_2.d(activity3, "this$0");
                ProKeyHelper proKeyHelper = activity3.prokeyUtils;
                if (proKeyHelper != null) {
                    proKeyHelper.checkKeys();
                    return;
                } else {
                    p1.c_2.g("prokeyUtils");
                    throw null;
                }
            case 4:
                Activity activity4 = this.activity;
                int i5 = ActivityLicenza.NONE;
                p1.c_2.d(activity4, "this$0");
                activity4.startActivity(new Intent(activity4, ActivityProKey.class));
                return;
            case 5:
                final ActivityLicenza licenseActivity = this.activity;
                int i6 = ActivityLicenza.NONE;
                p1.c_2.d(licenseActivity, "this$0");
                String subscriptionsUrl;
                if (p1.c_2.a("huawei", "huawei")) {
                    subscriptionsUrl = p1.c_2.f("pay://com.huawei.hwid.external/subscriptions?package=", licenseActivity.getPackageName());
                } else {
                    subscriptionsUrl = "https://play.google.com/store/account/subscriptions";
                }
                // Either URL is opened through a plain VIEW intent, so any app registered for it
                // may handle it.
                final Intent gestioneAbbonamentiIntent = new Intent("android.intent.action.VIEW");
                gestioneAbbonamentiIntent.setData(Uri.parse(subscriptionsUrl));
                try {
                    licenseActivity.startActivity(gestioneAbbonamentiIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                final ActivityLicenza activity6 = this.activity;
                int i7 = ActivityLicenza.NONE;
                p1.c_2.d(activity6, "this$0");
                BasePreference basePreference = activity6.preferenceRipristinoSottoscrizioni;
                if (basePreference != null) {
                    // The loading summary is set before the restore request starts, since the
                    // results arrive through callbacks.
                    basePreference.setSummary(R.string.butils_caricamento);
                    if (p1.c_2.a("huawei", "google")) {
                        String str347951FromJNI = StringNativeLib.str347951FromJNI();
                        p1.c_2.c(str347951FromJNI, "str347951FromJNI()");
                        RestoreSubscriptionsResultLambda restoreSubscriptionsResultLambda = new RestoreSubscriptionsResultLambda(activity6);
                        app.purchases.StringCallbackAdapter callback = new app.purchases.StringCallbackAdapter(restoreSubscriptionsResultLambda);
                        Purchases sharedInstance = Purchases.Companion.getSharedInstance();
                        EntitlementCheckListener l = new EntitlementCheckListener(str347951FromJNI, activity6, callback);
                        sharedInstance.restorePurchases(l);
                        return;
                    } else if (p1.c_2.a("huawei", "huawei")) {
                        OwnedPurchasesCallbackAdapter ownedPurchasesCallback = new OwnedPurchasesCallbackAdapter(activity6);
                        StringCallbackAdapter licenseCallback = new StringCallbackAdapter(ownedPurchasesCallback);
                        PurchaseVerifier licenseChecker = new PurchaseVerifier(activity6, licenseCallback);
                        OwnedPurchasesReq req = new OwnedPurchasesReq();
                        // Two requests with different price types are built. Only req is sent now,
                        // and subscriptionsReq is handed to the success callback.
                        req.setPriceType(2);
                        OwnedPurchasesReq subscriptionsReq = new OwnedPurchasesReq();
                        subscriptionsReq.setPriceType(1);
                        BillingHelper billingHelper = new BillingHelper(activity6);
                        ArrayList arrayList = new ArrayList();
                        final b1.i_2 ownedPurchasesTask = Iap.getIapClient(activity6).obtainOwnedPurchases(req);
                        // The shared arrayList and billingHelper go to the success callback; a
                        // failed task goes to licenseChecker instead.
                        ownedPurchasesTask.addOnSuccessListener(new OwnedPurchasesCallback(arrayList, activity6, subscriptionsReq, billingHelper, licenseChecker));
                        ownedPurchasesTask.addOnFailureListener(new FailureListener(licenseChecker, 0));
                        return;
                    } else {
                        // Any other outcome of the branch checks is rejected with an exception.
                        throw new IllegalArgumentException("Flavor non valido");
                    }
                } else {
                    // A null preferenceRipristinoSottoscrizioni ends in a NullPointerException
                    // from throw null.
                    p1.c_2.g("preferenceRipristinoSottoscrizioni");
                    throw null;
                }
        }
    }

    public LicenseClickListener(ActivityLicenza activityLicenza, int i) {
        this.actionId = i;
        this.activity = activityLicenza;
    }
}

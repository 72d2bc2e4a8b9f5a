package app.callbacks;

import android.content.Intent;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.iap.IapApiException;

import it.Bratatix.spesaelettrica.ui.activity.ActivityImpostazioni;
import it.Bratatix.spesaelettrica.ui.activity.ActivityMain;

import app.billing.BillingResult;

import preferences.ClickPreference;

import kotlin.jvm.functions.Function1;

/**
 * One object serves as two single-method callbacks. kind records which constructor built it, and
 * so which type target holds. Each method casts target to the type it expects, so it must be
 * called only on an instance of a matching kind.
 */
public final class MultiCallback implements ClickPreference.ClickListener, OnFailureListener {
    /**
     * Each constructor sets kind once: 10 for the settings screen, 14 for a purchase result
     * listener.
     */
    public final int kind;
    public final Object target;

    @Override
    public void onPreferenceChange(ClickPreference preference, String newValue) {
        // Kind 10: the chosen language is stored; the main screen restarts so that it applies.
        ActivityImpostazioni activity = (ActivityImpostazioni) target;
        Intent intent = new Intent(activity, ActivityMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onFailure(Exception e) {
        Function1<BillingResult, ?> onPurchaseIntentSent = (Function1<BillingResult, ?>) target;
        BillingResult result;
        // Only an IapApiException has a status code to map. Any other exception becomes UNKNOWN.
        if (e instanceof IapApiException) {
            IapApiException apiException = (IapApiException) e;
            int statusCode = apiException.getStatusCode();
            // 60005 maps to NETWORK, 60050 to NOT_LOGIN, 60054 to AREA_NOT_SUPPORTED, and every
            // other code to UNKNOWN.
            if (statusCode != 60005) {
                if (statusCode != 60050) {
                    if (statusCode != 60054) {
                        result = BillingResult.UNKNOWN;
                    } else {
                        result = BillingResult.AREA_NOT_SUPPORTED;
                    }
                } else {
                    result = BillingResult.NOT_LOGIN;
                }
            } else {
                result = BillingResult.NETWORK;
            }
            // The status is set on the chosen result before the listener receives it.
            result.status = apiException.getStatus();
        } else {
            result = BillingResult.UNKNOWN;
        }
        onPurchaseIntentSent.invoke(result);
    }

    public MultiCallback(ActivityImpostazioni target) {
        this.kind = 10;
        this.target = target;
    }

    public MultiCallback(Function1<BillingResult, ?> target) {
        this.kind = 14;
        this.target = target;
    }
}

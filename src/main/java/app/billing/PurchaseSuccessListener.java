/*
 * Launches the resolution carried by the purchase intent status and marks a purchase as in
 * progress for onActivityResult.
 */
package app.billing;

import android.app.Activity;
import android.content.IntentSender;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

import kotlin.jvm.functions.Function1;

/**
 * Success step of createPurchaseIntent: opens the store's payment screen, whose answer reaches
 * BillingActivity.onActivityResult. Without a payment screen the purchase fails through
 * onPurchaseIntentSent.
 */
public final class PurchaseSuccessListener implements OnSuccessListener {
    public final Function1 onPurchaseIntentSent;
    public final Activity activity;
    public final boolean isUpgrading;

    public PurchaseSuccessListener(Function1 onPurchaseIntentSent, Activity activity, boolean isUpgrading) {
        this.onPurchaseIntentSent = onPurchaseIntentSent;
        this.activity = activity;
        this.isUpgrading = isUpgrading;
    }

    @Override
    public final void onSuccess(Object result) {
        // A null result or status, or a status without a resolution, skips straight to the UNKNOWN
        // failure.
        Status status = result == null ? null : ((PurchaseIntentResult) result).getStatus();
        if (status != null && status.hasResolution()) {
            try {
                // The request code records whether this is a plan change, which onActivityResult
                // reads back.
                status.startResolutionForResult(activity, isUpgrading ? BillingActivity.REQ_CHANGE_PLAN : BillingActivity.REQ_PURCHASE);
                // Set only after the launch succeeded, so if the launch throws, onActivityResult
                // keeps ignoring results.
                PurchaseResults.purchaseInProgress = true;
                return;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
        // Reached whenever nothing could be launched, including a launch that threw.
        onPurchaseIntentSent.invoke(BillingResult.UNKNOWN);
    }
}

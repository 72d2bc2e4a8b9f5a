/*
 * Implements six callback interfaces; each constructor stores a target and an argument meant for
 * one listener method. There is no type field: the method called must match the constructor used,
 * or its casts throw ClassCastException. The billing failure path maps HMS IAP errors to
 * BillingResult values, first starting a resolution for the code it maps to NOT_LOGIN; the review
 * path launches the review flow once review info arrives; the remaining methods forward their pair
 * to static helpers.
 */
package app.support;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.components.OptionalProvider;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.support.api.client.Status;

import app.callbacks.MultiCallback;

import app.billing.BillingHelper;
import app.billing.BillingResult;
import app.billing.ConsentManager;

import app.market.InAppReviewHelper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackAdapter implements SynchronizationGuard.CriticalSection, Deferred.DeferredHandler,
        TransportScheduleCallback, OnCompleteListener, BillingHelper.FailureListener, OnFailureListener {
    public final Object target;
    public final Object argument;

    @Override
    public void onComplete(final Task task) {
        // Pairs with the InAppReviewHelper constructor; other pairs fail these casts.
        final InAppReviewHelper reviewHelper = (InAppReviewHelper) this.target;
        final ReviewManager reviewManager = (ReviewManager) this.argument;
        // A cancelled helper or a failed request ends here silently; only a successful task
        // carries ReviewInfo.
        if (!reviewHelper.cancelled && task.isSuccessful()) {
            final ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            final Task reviewFlow = reviewManager.launchReviewFlow(reviewHelper.activity, reviewInfo);
            // Completion of the shown review flow goes to MultiCallback with the same helper.
            reviewFlow.addOnCompleteListener(new MultiCallback(reviewHelper));
        }
    }

    @Override
    public void onFailure(final Exception exception) {
        final Activity activity = (Activity) this.target;
        final Function1 onFailure = (Function1) this.argument;
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(onFailure, "$onFailure");
        // This first pass only acts on status 60050: if the status carries a resolution, it
        // launches it for result with request code 8966, which the activity receives in
        // onActivityResult.
        if (exception instanceof IapApiException) {
            final Status status = ((IapApiException) exception).getStatus();
            Intrinsics.checkNotNullExpressionValue(status, "e.status");
            if (status.getStatusCode() == 60050) {
                // not signed in: let the HMS resolution ask the user to sign in
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(activity, 8966);
                    } catch (IntentSender.SendIntentException sendException) {
                        // A launch failure is only printed; the mapping below still runs and
                        // onFailure is still called.
                        sendException.printStackTrace();
                    }
                }
            } else {
                status.getStatusCode();
            }
        }
        BillingResult billingResult;
        // Example: code 60050 first starts the resolution above, then maps here to NOT_LOGIN;
        // 60005 gives NETWORK, 60054 AREA_NOT_SUPPORTED, any other code UNKNOWN, and a non-IAP
        // exception UNKNOWN without a status.
        if (exception instanceof IapApiException) {
            final IapApiException apiException = (IapApiException) exception;
            final int statusCode = apiException.getStatusCode();
            if (statusCode != 60005) {
                if (statusCode != 60050) {
                    if (statusCode != 60054) {
                        billingResult = BillingResult.UNKNOWN;
                    } else {
                        billingResult = BillingResult.AREA_NOT_SUPPORTED;
                    }
                } else {
                    billingResult = BillingResult.NOT_LOGIN;
                }
            } else {
                billingResult = BillingResult.NETWORK;
            }
            // The exception's status is stored on the chosen result so onFailure can read it.
            billingResult.status = apiException.getStatus();
        } else {
            billingResult = BillingResult.UNKNOWN;
        }
        // Invoked once per failure, whichever branch was taken.
        onFailure.invoke(billingResult);
    }

    /**
     * Used by onFailure: the activity launches the resolution, and onFailure receives the mapped
     * BillingResult.
     */
    public CallbackAdapter(final Activity activity, final Function1 onFailure) {
        this.target = activity;
        this.argument = onFailure;
    }

    /**
     * Used by execute, which returns Uploader's helper result from the critical section.
     */
    public CallbackAdapter(final Uploader uploader, final TransportContext transportContext) {
        this.target = uploader;
        this.argument = transportContext;
    }

    /**
     * Used by onSchedule, which receives the scheduling exception.
     */
    public CallbackAdapter(final TaskCompletionSource completionSource, final CrashlyticsReportWithSessionId report) {
        this.target = completionSource;
        this.argument = report;
    }

    /**
     * Used by handle, which passes both handlers and the provider on.
     */
    public CallbackAdapter(final Deferred.DeferredHandler target, final Deferred.DeferredHandler argument) {
        this.target = target;
        this.argument = argument;
    }

    public CallbackAdapter(final ConsentManager manager, final ConsentManager.Listener listener) {
        this.target = manager;
        this.argument = listener;
    }

    public CallbackAdapter(final InAppReviewHelper reviewHelper, final ReviewManager reviewManager) {
        this.target = reviewHelper;
        this.argument = reviewManager;
    }

    @Override
    public Object execute() {
        return Uploader.c((Uploader)this.target, (TransportContext)this.argument);
    }

    @Override
    public void handle(final Provider provider) {
        OptionalProvider._lambda$whenAvailable$2((Deferred.DeferredHandler)this.target, (Deferred.DeferredHandler)this.argument, provider);
    }

    @Override
    public void onSchedule(final Exception exception) {
        DataTransportCrashlyticsReportSender.b((TaskCompletionSource)this.target, (CrashlyticsReportWithSessionId)this.argument, exception);
    }
}

package app.callbacks;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import tasks.SettingsHost;
import tasks.SuccessListener;

import com.google.android.datatransport.cct.CctTransportBackend;
import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.huawei.hms.ads.nativead.DislikeAdListener;
import com.huawei.hms.iap.IapApiException;

import it.Bratatix.spesaelettrica.ui.activity.ActivityImpostazioni;
import it.Bratatix.spesaelettrica.ui.fragment.GeneralFragmentTab;

import app.billing.NativeAdManager;
import app.billing.BillingResult;

import app.market.InAppReviewHelper;

import app.preference.ClickPreference;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import q2.a_2;
import q2.l_2;

/**
 * One object serves as many single-method callbacks. kind records which constructor built it, and
 * so which type target holds. Each method casts target to the type it expects, so it must be
 * called only on an instance of a matching kind.
 */
public final class MultiCallback implements Function, SynchronizationGuard.CriticalSection, SQLiteEventStore.Producer, SQLiteEventStore.Function,
        Deferred.DeferredHandler, Continuation, OnCompleteListener, ClickPreference.ClickListener,
        TabLayoutMediator.TabConfigurationStrategy, DislikeAdListener, SuccessListener, SettingsHost {
    /**
     * Each constructor sets kind once, to a value from 0 to 14. A switch below sends any kind it
     * does not list to its default branch, and a wrong kind there ends in a ClassCastException on
     * target.
     */
    public final int kind;
    public final Object target;

    @Override
    public void onAdDisliked() {
        // This method does not check kind, so target must be a NativeAdManager.AdLoadListener
        // (kind 12). A dislike is reported to it as a failed ad load.
        NativeAdManager.AdLoadListener onAdLoadedListener = (NativeAdManager.AdLoadListener) target;
        onAdLoadedListener.onAdLoadFailed();
    }

    @Override
    public void onComplete(Task task) {
        InAppReviewHelper reviewHelper = (InAppReviewHelper) target;
        // The count goes back to 0 whenever the task completes, whatever its outcome. apply()
        // saves the change in the background.
        SharedPreferences.Editor editor = reviewHelper.preferences.edit();
        editor.putLong("launch_count", 0L);
        editor.apply();
    }

    @Override
    public void onFailure(Exception e) {
        l_2 onPurchaseIntentSent = (l_2) target;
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

    @Override
    public void onSuccess(Object result) {
        ((a_2) target).invoke();
    }

    public MultiCallback(SQLiteDatabase target) {
        this.kind = 4;
        this.target = target;
    }

    public MultiCallback(CctTransportBackend target) {
        this.kind = 0;
        this.target = target;
    }

    public MultiCallback(WorkInitializer target) {
        this.kind = 2;
        this.target = target;
    }

    public MultiCallback(EventStore target) {
        this.kind = 1;
        this.target = target;
    }

    public MultiCallback(SchemaManager target) {
        this.kind = 3;
        this.target = target;
    }

    public MultiCallback(CrashlyticsNativeComponentDeferredProxy target) {
        this.kind = 6;
        this.target = target;
    }

    public MultiCallback(SessionReportingCoordinator target) {
        this.kind = 7;
        this.target = target;
    }

    public MultiCallback(ActivityImpostazioni target) {
        this.kind = 10;
        this.target = target;
    }

    public MultiCallback(GeneralFragmentTab target) {
        this.kind = 11;
        this.target = target;
    }

    public MultiCallback(NativeAdManager.AdLoadListener target) {
        this.kind = 12;
        this.target = target;
    }

    public MultiCallback(Map target) {
        this.kind = 5;
        this.target = target;
    }

    public MultiCallback(CountDownLatch target) {
        this.kind = 8;
        this.target = target;
    }

    public MultiCallback(InAppReviewHelper target) {
        this.kind = 9;
        this.target = target;
    }

    public MultiCallback(a_2 target) {
        this.kind = 13;
        this.target = target;
    }

    public MultiCallback(l_2 target) {
        this.kind = 14;
        this.target = target;
    }

    @Override
    public final Object apply(Object input) {
        // sneakyThrow rethrows any throwable from either branch unwrapped, so callers see the
        // original exception type.
        try {
            switch (this.kind) {
                case 0:
                    return ((CctTransportBackend) this.target).doSend((CctTransportBackend.HttpRequest) input);
                // Every kind except 0 reaches this branch, so target must be a Map (kind 5) and
                // input a Cursor.
                default:
                    return SQLiteEventStore._lambda$loadMetadata$14((Map) this.target, (Cursor) input);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object execute() {
        switch (this.kind) {
            case 1:
                return ((EventStore) this.target).cleanUp();
            // Every kind except 1 reaches this branch, so target must be a WorkInitializer (kind
            // 2).
            default:
                return WorkInitializer.a((WorkInitializer) this.target);
        }
    }

    @Override
    public final void handle(Provider provider) {
        // This method does not check kind, so target must be a
        // CrashlyticsNativeComponentDeferredProxy (kind 6).
        CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
    }

    @Override
    public final Object then(com.google.android.gms.tasks.Task task) {
        switch (this.kind) {
            case 7:
                return SessionReportingCoordinator.a((SessionReportingCoordinator) this.target, task);
            // Every kind except 7 reaches this branch, so target must be a CountDownLatch (kind
            // 8).
            default:
                return Utils.a((CountDownLatch) this.target, task);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics erase the cast, so no ClassCastException occurs here. The RuntimeException
        // return type lets callers write "throw sneakyThrow(e)" so the compiler treats the branch
        // as ending.
        throw (T) thrown;
    }
}

/*
 * One class stands in for several single-method callbacks, and sixteen shared instances, with kind
 * 0 to 15, are built once. Only apply reads kind: it sends the input to a helper chosen by kind,
 * with kinds 2 to 9 going to SQLiteEventStore and every other kind to
 * DataTransportCrashlyticsReportSender. onComplete, handle and onSchedule behave the same on every
 * instance.
 */
package app.callbacks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.TransportImpl;
import com.google.android.datatransport.runtime.retries.RetryStrategy;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.components.OptionalProvider;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.LibraryVersionComponent;

public final class IndexedCallback implements RetryStrategy, TransportScheduleCallback, SQLiteEventStore.Function,
        LibraryVersionComponent.VersionExtractor, Deferred.DeferredHandler, Transformer,
        OnCompleteListener {
    public static final IndexedCallback CALLBACK_0 = new IndexedCallback(0);
    public static final IndexedCallback CALLBACK_1 = new IndexedCallback(1);
    public static final IndexedCallback CALLBACK_2 = new IndexedCallback(2);
    public static final IndexedCallback CALLBACK_3 = new IndexedCallback(3);
    public static final IndexedCallback CALLBACK_4 = new IndexedCallback(4);
    public static final IndexedCallback CALLBACK_5 = new IndexedCallback(5);
    public static final IndexedCallback CALLBACK_6 = new IndexedCallback(6);
    public static final IndexedCallback CALLBACK_7 = new IndexedCallback(7);
    public static final IndexedCallback CALLBACK_8 = new IndexedCallback(8);
    public static final IndexedCallback CALLBACK_9 = new IndexedCallback(9);
    public static final IndexedCallback CALLBACK_10 = new IndexedCallback(10);
    public static final IndexedCallback CALLBACK_11 = new IndexedCallback(11);
    public static final IndexedCallback CALLBACK_12 = new IndexedCallback(12);
    public static final IndexedCallback CALLBACK_13 = new IndexedCallback(13);
    public static final IndexedCallback CALLBACK_14 = new IndexedCallback(14);
    public static final IndexedCallback CALLBACK_15 = new IndexedCallback(15);
    /**
     * Set once in the constructor; it picks the branch in apply and nothing else.
     */
    public final int kind;

    @Override
    public void onComplete(Task task) {
        // A failed task is logged and left, because asking a failed task for its result would
        // throw.
        if (!task.isSuccessful()) {
            Log.d("FirebaseToken", "Fetching FCM registration token failed",
                    task.getException());
            return;
        }

        String newToken = (String) task.getResult();

        // The concatenation turns a null token into the text "null", so the log call always gets a
        // string.
        Log.d("FirebaseToken", "" + newToken);
    }

    public IndexedCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        // Each branch casts the input to the type it expects, so the caller must pass a
        // SQLiteDatabase, Cursor, Throwable or CrashlyticsReport that matches the instance's kind,
        // or a ClassCastException follows.
        switch (this.kind) {
            case 2:
                return SQLiteEventStore._lambda$loadActiveContexts$9((SQLiteDatabase) input);
            case 3:
                return SQLiteEventStore._lambda$getDb$0((Throwable) input);
            case 4:
                return SQLiteEventStore._lambda$getNextCallTime$4((Cursor) input);
            case 5:
                return SQLiteEventStore._lambda$ensureBeginTransaction$16((Throwable) input);
            case 6:
                return SQLiteEventStore._lambda$loadActiveContexts$8((Cursor) input);
            case 7:
                return SQLiteEventStore._lambda$getTransportContextId$2((Cursor) input);
            case 8:
                // Kind 8 returns the boolean from moveToNext, boxed as a Boolean, which tells
                // whether the cursor moved onto another row.
                return ((Cursor) input).moveToNext();
            case 9:
                return SQLiteEventStore._lambda$readPayload$13((Cursor) input);
            // Kinds 0, 1 and 10 to 15 all end here.
            default:
                return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) input);
        }
    }

    @Override
    public final void handle(Provider provider) {
        // Passes the provider to a static OptionalProvider helper, whatever the kind.
        OptionalProvider._lambda$static$0(provider);
    }

    @Override
    public final void onSchedule(Exception e) {
        // Any scheduling exception goes to a static TransportImpl helper, whatever the kind.
        TransportImpl._lambda$send$0(e);
    }
}

/*
 * Adapts one stored string key to two callback interfaces. As an SQLite event store function, it
 * passes the key and the database to the store's failure-recording helper. As a deferred handler,
 * it passes the key and the resolved provider to the Crashlytics native-component proxy.
 */
package app.transport;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class FailureRecorder implements SQLiteEventStore.Function, Deferred.DeferredHandler {
    public final String key;

    public FailureRecorder(String key, int flags) {
        this.key = key;
    }

    @Override
    public Object apply(Object input) {
        SQLiteDatabase db = (SQLiteDatabase) input;
        return SQLiteEventStore._lambda$recordFailure$3(key, db);
    }

    @Override
    public void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.b(key, provider);
    }
}

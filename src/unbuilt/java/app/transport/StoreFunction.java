/*
 * Binds an event store and a transport context into an SQLiteEventStore.Function. Applied to a
 * database, it calls one of two static store helpers, chosen by the helper flag.
 */
package app.transport;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

public final class StoreFunction implements SQLiteEventStore.Function {
    public final SQLiteEventStore store;
    public final TransportContext context;
    public final int helper;

    public StoreFunction(SQLiteEventStore store, TransportContext context, int helper) {
        this.helper = helper;
        this.store = store;
        this.context = context;
    }

    @Override
    public final Object apply(Object input) {
        SQLiteDatabase db = (SQLiteDatabase) input;
        // Any non-zero helper value, not just 1, selects c; only 0 selects b.
        if (helper != 0) {
            return SQLiteEventStore.c(store, context, db);
        }
        return SQLiteEventStore.b(store, context, db);
    }
}

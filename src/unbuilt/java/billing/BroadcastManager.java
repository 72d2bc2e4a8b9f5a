/*
 * The two constructors put different types into the same Object fields. The Context form keeps the
 * context and creates a BillingBroadcastReceiver linked back to this manager. The result form
 * stores the list in context and the result in receiver, which is how BillingTask kind 2 reads
 * them. unregister casts both fields, so it works only on the Context form.
 */
package billing;

import android.content.Context;

import com.google.android.gms.internal.play_billing.zza;

import java.util.List;

/**
 * Holds either a context with its purchase broadcast receiver, or a purchase list with its
 * billing result.
 */
public final class BroadcastManager {
    public Object context;
    public Object receiver;

    public BroadcastManager(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.receiver = new BillingBroadcastReceiver(this, listener);
    }

    public void unregister() {
        BillingBroadcastReceiver receiver = ((BillingBroadcastReceiver) this.receiver);
        Context context = (Context) this.context;
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the flag is checked first and cleared afterwards.
        if (!receiver.registered) {
            zza.zzb("BillingBroadcastManager", "Receiver is not registered.");
        } else {
            context.unregisterReceiver((BillingBroadcastReceiver) receiver.manager.receiver);
            receiver.registered = false;
        }
    }

    public BroadcastManager(BillingResult billingResult, List list) {
        this.context = list;
        this.receiver = billingResult;
    }
}

/*
 * On each broadcast, builds a BillingResult from the intent through zza.zzc and a purchase list
 * from its extras through zza.zzf, then passes both to the listener given at construction. The
 * registered flag is not changed here; BroadcastManager.unregister reads it and clears it after
 * unregistering.
 */
package billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zza;

import java.util.List;

/** Receives purchase update broadcasts and forwards them to the listener. */
public final class BillingBroadcastReceiver extends BroadcastReceiver {
    public final PurchasesUpdatedListener listener;
    public final BroadcastManager manager;
    public boolean registered;

    public BillingBroadcastReceiver(BroadcastManager manager, PurchasesUpdatedListener listener) {
        super();
        this.manager = manager;
        this.listener = listener;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        BillingResult result = zza.zzc(intent, "BillingBroadcastManager");
        List<Purchase> purchases = zza.zzf(intent.getExtras());
        listener.onPurchasesUpdated(result, purchases);
    }
}

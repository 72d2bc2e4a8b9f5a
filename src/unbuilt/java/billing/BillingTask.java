/*
 * One Runnable covers five jobs: each constructor fixes kind and what first and second hold, and
 * run casts them back by kind. Kind 0 calls the connection's setup listener under the connection's
 * lock, skipping a null listener, and kind 1 calls a consume listener with the consume params'
 * token. Kind 2 passes a BroadcastManager's stored result and list to the client's callback as
 * purchase history. Kind 3 passes the exception text to zza.zzb and then calls the client's
 * listener as an acknowledge listener. Kind 4 reaches default, which cancels an unfinished future
 * and then runs the optional fallback.
 */
package billing;

import com.google.android.gms.internal.play_billing.zza;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Runs one of several deferred billing callbacks; {@code kind} selects which one.
 */
public final class BillingTask implements Runnable {
    /**
     * Ranges from 0 to 4 and is set only by the constructors; 4 has no case label and is handled
     * by default.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public BillingTask(BillingServiceConnection billingServiceConnection, BillingResult billingResult) {
        this.kind = 0;
        this.second = billingServiceConnection;

        this.first = billingResult;
    }

    public BillingTask(ConsumeResponseListener consumeResponseListener, ConsumeParams consumeParams) {
        this.kind = 1;
        this.first = consumeResponseListener;
        this.second = consumeParams;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                // A future that has already finished or been cancelled is left alone, and the
                // fallback does not run. Only a still-pending one is cancelled, with interruption,
                // before the fallback runs.
                if (!((Future) first).isDone() && !((Future) first).isCancelled()) {
                    ((Future) first).cancel(true);
                    zza.zzb("BillingClient", "Async task is taking too long, cancel it!");
                    Runnable runnable = ((Runnable) second);
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                break;
            case 0:
                // Holding the connection's lock makes the null check and the call a single step
                // for any other code that synchronizes on the same object.
                synchronized (((BillingServiceConnection) this.second).lock) {
                    if (((BillingServiceConnection) this.second).listener != null) {
                        ((BillingServiceConnection) this.second).listener.onBillingSetupFinished((BillingResult) this.first);
                    }
                }
                break;
            case 1:
                ((ConsumeResponseListener) this.first).onConsumeResponse(com.android.billingclient.api.f_2.n,
                        ((ConsumeParams) this.second).purchaseToken);
                break;
            case 2:
                PurchaseHistoryListener purchaseHistoryListener =
                        (PurchaseHistoryListener) ((BillingClientImpl) this.second).callback;
                BroadcastManager broadcastManager = (BroadcastManager) this.first;
                // Here the BroadcastManager was built by its (BillingResult, List) constructor, so
                // receiver holds the result and context holds the list.
                purchaseHistoryListener.onPurchaseHistoryResponse((BillingResult) broadcastManager.receiver,
                        (List) broadcastManager.context);
                break;
            case 3:
                // String.valueOf turns a null exception into "null", so message is never null; its
                // length plus 32 is only a capacity hint for the builder.
                String message = String.valueOf((Exception) this.first);
                zza.zzb("BillingClient",
                        new StringBuilder(message.length() + 32).append("Error acknowledge purchase; ex: ")
                                .append(message).toString());
                ((AcknowledgeListener) ((BillingClientImpl) this.second).listener)
                        .onAcknowledgePurchaseResponse(com.android.billingclient.api.f_2.m);
                break;
        }
    }

    public BillingTask(BillingClientImpl billingClientImpl, BroadcastManager broadcastManager) {
        this.kind = 2;
        this.second = billingClientImpl;

        this.first = broadcastManager;
    }

    public BillingTask(BillingClientImpl billingClientImpl, Exception exception) {
        this.kind = 3;
        this.second = billingClientImpl;
        this.first = exception;
    }

    public BillingTask(Future future, Runnable runnable) {
        this.kind = 4;
        this.first = future;
        this.second = runnable;
    }
}

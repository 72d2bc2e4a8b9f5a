/*
 * As in BillingTask, each constructor fixes kind and run casts target back. Kinds 1 and 2 call the
 * sku-details or purchase-history listener with f_2.n and a null list. Kind 3 has no case label
 * and reaches default, which calls the acknowledge listener with f_2.n. Kind 0 sets the
 * connection's client fields a and g_3 to 0 and null, then passes a kind-0 BillingTask, built from
 * the connection and f_2.n, to the client's k method.
 */
package billing;

/**
 * Delivers a fixed billing result to the callback selected by {@code kind}, or resets the
 * client of a service connection.
 */
public final class ResponseTask implements Runnable {
    public final int kind;
    public final Object target;

    public ResponseTask(AcknowledgeListener acknowledgeListener) {
        this.kind = 3;
        target = acknowledgeListener;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                ((AcknowledgeListener) target).onAcknowledgePurchaseResponse(com.android.billingclient.api.f_2.n);
                break;
            case 0:
                BillingServiceConnection billingServiceConnection = (BillingServiceConnection) target;
                BillingClientImpl billingClientImpl = billingServiceConnection.client;
                billingClientImpl.a = 0;
                billingClientImpl.g_3 = null;
                billingClientImpl.k(new BillingTask(billingServiceConnection, com.android.billingclient.api.f_2.n));
                break;
            case 1:
                ((SkuDetailsListener) target).onSkuDetailsResponse(com.android.billingclient.api.f_2.n, null);
                break;
            case 2:
                ((PurchaseHistoryListener) target).onPurchaseHistoryResponse(com.android.billingclient.api.f_2.n, null);
                break;
        }
    }

    public ResponseTask(PurchaseHistoryListener purchaseHistoryListener) {
        this.kind = 2;
        target = purchaseHistoryListener;
    }

    public ResponseTask(SkuDetailsListener skuDetailsListener) {
        this.kind = 1;
        target = skuDetailsListener;
    }

    public ResponseTask(BillingServiceConnection billingServiceConnection) {
        this.kind = 0;
        target = billingServiceConnection;
    }
}

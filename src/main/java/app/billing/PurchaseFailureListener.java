package app.billing;

import com.huawei.hmf.tasks.OnFailureListener;

import kotlin.jvm.functions.Function2;

/**
 * Failure step of the Huawei IAP query chains: the callback gets no list and the BillingResult of
 * the exception. queryId only tells which query of the chain failed (0 to 5).
 */
public final class PurchaseFailureListener implements OnFailureListener {
    public final Function2 callback;
    public final int queryId;

    public PurchaseFailureListener(Function2 callback, int queryId) {
        this.callback = callback;
        this.queryId = queryId;
    }

    @Override
    public final void onFailure(Exception e) {
        callback.invoke(null, BillingResult.fromException(e));
    }
}

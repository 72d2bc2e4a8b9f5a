/*
 * Adapts an HMS task failure to the two-argument callbacks of the query chains, so one handler
 * receives both outcomes. A new MultiCallback is built for each failure, and its result is passed
 * on with a null list.
 */
package app.billing;

import com.huawei.hmf.tasks.OnFailureListener;

import app.callbacks.MultiCallback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Failure step of the Huawei IAP query chains: the callback gets no list and the BillingResult of
 * the exception, mapped as MultiCallback maps it. queryId only tells which query of the chain failed
 * (0 to 5).
 */
public final class PurchaseFailureListener implements OnFailureListener {
    public final Function2 callback;

    public PurchaseFailureListener(Function2 callback, int queryId) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception e) {
        new MultiCallback((Function1<BillingResult, Object>) result -> callback.invoke(null, result)).onFailure(e);
    }
}

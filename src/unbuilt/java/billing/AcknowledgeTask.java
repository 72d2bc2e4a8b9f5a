/*
 * The code and message are fixed at construction, but the client's listener is read only when run
 * executes and must be an AcknowledgeListener, otherwise the cast throws ClassCastException. Each
 * run builds a new BillingResult.
 */
package billing;

/**
 * Reports an acknowledgement result built from a response code and a debug message.
 */
public final class AcknowledgeTask implements Runnable {
    public final BillingClientImpl manager;
    public final int responseCode;
    public final String message;

    public AcknowledgeTask(BillingClientImpl clientImpl, int responseCode, String message) {
        this.manager = clientImpl;
        this.responseCode = responseCode;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AcknowledgeListener acknowledgeListener = (AcknowledgeListener) manager.listener;
        BillingResult result = new BillingResult();
        result.responseCode = responseCode;
        result.debugMessage = message;
        acknowledgeListener.onAcknowledgePurchaseResponse(result);
    }
}

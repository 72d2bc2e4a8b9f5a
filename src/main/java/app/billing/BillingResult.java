/*
 * Lists the failure kinds of the purchase flow. Each constant is a single shared instance, so
 * every use of it shares one status.
 */
package app.billing;

import com.huawei.hms.support.api.client.Status;

/**
 * Outcome of a failed Huawei IAP call, turned into a message by HuaweiErrors.resIdMessageFromError.
 * status keeps the HMS status of the failure when there is one.
 */
public enum BillingResult {
    NETWORK, NOT_LOGIN, AREA_NOT_SUPPORTED, ORDER_CANCELED, INVALID_TOKEN, PAY_FAILED, UNKNOWN;

    public Status status;
}

package app.billing;

import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.support.api.client.Status;

/**
 * Outcome of a failed Huawei IAP call, turned into a message by HuaweiErrors.resIdMessageFromError.
 * status keeps the HMS status of the failure when there is one.
 */
public enum BillingResult {
    NETWORK, NOT_LOGIN, AREA_NOT_SUPPORTED, ORDER_CANCELED, INVALID_TOKEN, PAY_FAILED, UNKNOWN;

    public Status status;

    /**
     * 60005 is NETWORK, 60050 NOT_LOGIN, 60054 AREA_NOT_SUPPORTED; any other code or exception is
     * UNKNOWN.
     */
    public static BillingResult fromException(Exception e) {
        if (!(e instanceof IapApiException)) {
            return UNKNOWN;
        }
        IapApiException apiException = (IapApiException) e;
        BillingResult result;
        switch (apiException.getStatusCode()) {
            case 60005: result = NETWORK; break;
            case 60050: result = NOT_LOGIN; break;
            case 60054: result = AREA_NOT_SUPPORTED; break;
            default: result = UNKNOWN;
        }
        result.status = apiException.getStatus();
        return result;
    }
}

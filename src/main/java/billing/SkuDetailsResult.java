package billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Response code and debug message together with a list of sku details.
 */
public final class SkuDetailsResult {
    public final List<SkuDetails> skuDetailsList;
    public final int responseCode;
    public final String debugMessage;

    /**
     * The list reference is stored as passed, without a copy.
     */
    public SkuDetailsResult(int responseCode, String debugMessage, List<SkuDetails> skuDetailsList) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
        this.skuDetailsList = skuDetailsList;
    }
}

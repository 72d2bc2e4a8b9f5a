// Stand-in for Huawei's com.huawei.hms.iap.IapClient (the HMS SDK cannot be had here). It answers
// UNPAID, on the main looper:
// - owned purchases and purchase records: none (only what a test reported through
//   Iap.reportOwnedPurchaseForTest, filtered by the purchase's kind = the request's price type);
// - product info: every requested product id, with the request's price type and a price: the one a
//   test set through Iap.setProductPriceForTest, otherwise the placeholder 0.99 EUR;
// - a purchase intent fails (IapApiException, status NOT_AVAILABLE), so no purchase completes;
// - a payment result (there is no payment screen in this build) is a failure with no purchase data.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class IapClient {
    /** Status code of the failed purchase intent: in-app purchases are not available here. */
    public static final int NOT_AVAILABLE = -1;

    private static final long PLACEHOLDER_MICROS = 990000L;
    private static final String PLACEHOLDER_CURRENCY = "EUR";

    IapClient() {
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.fromResult(new OwnedPurchasesResult(ownedOfType(req.getPriceType())));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq req) {
        return Task.fromResult(new OwnedPurchasesResult(ownedOfType(req.getPriceType())));
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        if (req.getProductIds() != null) {
            for (String productId : req.getProductIds()) {
                Object[] price = Iap.pricesForTest.get(productId);
                long micros = price == null ? PLACEHOLDER_MICROS : (Long) price[0];
                String currency = price == null ? PLACEHOLDER_CURRENCY : (String) price[1];
                products.add(new ProductInfo(productId, req.getPriceType(), micros, currency));
            }
        }
        return Task.fromResult(new ProductInfoResult(products));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return Task.fromException(new IapApiException(
                new Status(NOT_AVAILABLE, "In-app purchases are not available in this build")));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED, null, null);
    }

    private static List<String> ownedOfType(int priceType) {
        List<String> owned = new ArrayList<>();
        for (String json : Iap.ownedPurchasesForTest) {
            try {
                if (new InAppPurchaseData(json).getKind() == priceType) owned.add(json);
            } catch (JSONException e) {
                // not purchase data: listed nowhere
            }
        }
        return owned;
    }
}

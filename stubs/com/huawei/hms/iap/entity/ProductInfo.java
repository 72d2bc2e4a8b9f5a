// Stand-in for Huawei's com.huawei.hms.iap.entity.ProductInfo (the HMS SDK cannot be had here): one
// product's store details; its display price is the micros price formatted in its currency.
package com.huawei.hms.iap.entity;

import java.text.NumberFormat;
import java.util.Currency;

public class ProductInfo {
    private final String productId;
    private final int priceType;
    private final long microsPrice;
    private final String currency;

    public ProductInfo(String productId, int priceType, long microsPrice, String currency) {
        this.productId = productId;
        this.priceType = priceType;
        this.microsPrice = microsPrice;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        // HMS returns the store's price text; this stub formats micros by default locale: 990000
        // EUR shows as 0.99 euro.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        try {
            format.setCurrency(Currency.getInstance(currency));
        } catch (Exception e) {
            // unknown currency code: the locale's currency stays
        }
        return format.format(microsPrice / 1000000.0);
    }
}

/* Stand-in for Google Play Billing's product details, as the store's catalogue holds them. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final long priceAmountMicros;
    /**
     * The library's class also gives the formatted price, description and type; this one doesn't.
     */
    private final String priceCurrencyCode;

    SkuDetails(String sku, String title, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.title = title;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}

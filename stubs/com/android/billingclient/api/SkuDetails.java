/*
 * Stand-in for Google Play Billing's product details (billing 3.x, not available as a jar): only
 * the product id.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}

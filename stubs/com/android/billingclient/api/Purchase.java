/*
 * Stand-in for Google Play Billing's purchase (billing 3.x, not available as a jar): only the
 * product id.
 */
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}

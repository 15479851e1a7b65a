/*
 * Stand-in for the yifants billing wrapper's verified purchase (proprietary, not available as a
 * library).
 */
package com.yifants.sdk.purchase;

import com.android.billingclient.api.Purchase;

public class GooglePurchase {
    private final String sku;

    public GooglePurchase(Purchase purchase) {
        this.sku = purchase.getSku();
    }

    public String getSku() {
        return sku;
    }
}

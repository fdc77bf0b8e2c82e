// Stand-in for Google Play Billing 3.x's com.android.billingclient.api.SkuDetails: the details the
// stand-in BillingClient gives for a SKU it was asked about (its title is the SKU itself; the app
// reads no price from it, it shows the server's price_num).
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku;
    }
}

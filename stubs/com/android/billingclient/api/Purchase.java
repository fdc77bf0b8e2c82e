// Stand-in for Google Play Billing 3.x's com.android.billingclient.api.Purchase: a purchase held by
// the stand-in BillingClient's store (made by BillingClient.setPurchaseForTest). Always in the
// PURCHASED state (1); acknowledgePurchase marks it acknowledged.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String sku;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;
    volatile boolean acknowledged;

    Purchase(String sku, String orderId, String purchaseToken, long purchaseTime) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * This is always PURCHASED here; the library reads the state from the purchase data, so it can
     * also be PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Purchase && purchaseToken.equals(((Purchase) o).purchaseToken);
    }

    @Override
    public int hashCode() {
        return purchaseToken.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + ", orderId=" + orderId + ", acknowledged=" + acknowledged + "}";
    }

    /**
     * The library's PurchasesResult also has getBillingResult and getResponseCode; this one
     * exposes only the list.
     */
    public static final class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}

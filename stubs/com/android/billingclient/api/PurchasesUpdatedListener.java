// Stand-in for Google Play Billing 3.x's com.android.billingclient.api.PurchasesUpdatedListener:
// told the outcome of a billing flow (the purchases list is null unless the flow ended OK).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

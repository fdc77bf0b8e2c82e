/*
 * Handles the answer to a SKU details query by pairing each returned SkuDetails with the Purchase
 * stored under its SKU in purchasesBySku. The resulting map is passed first to the callback and
 * then set on the repository's purchases LiveData. A non-OK response is only logged and reaches
 * neither.
 */
package app.billing;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseQueryCallback implements SkuDetailsResponseListener {
    public final Function1 callback;
    public final BillingRepository repository;
    public final HashMap purchasesBySku;

    public PurchaseQueryCallback(BillingRepository repository, HashMap purchasesBySku, Function1 callback) {
        this.repository = repository;
        this.purchasesBySku = purchasesBySku;
        this.callback = callback;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult == null) {
            Intrinsics.checkParameterIsNotNull(billingResult, "billingResult");
            throw null;
        }
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e("BillingRepository", billingResult.getDebugMessage());
        } else {
            Map<Purchase, SkuDetails> purchasesMap = new HashMap<>();
            // A null or empty list still delivers an empty map to both receivers.
            if (!(skuDetailsList != null ? skuDetailsList : Collections.emptyList()).isEmpty() && skuDetailsList != null) {
                for (SkuDetails details : skuDetailsList) {
                    // Example: with purchases stored under A and B and details returned for A and
                    // C, the map holds only A's purchase paired with A's details.
                    Purchase purchase = (Purchase) this.purchasesBySku.get(details.getSku());
                    if (purchase != null) {
                        Intrinsics.checkExpressionValueIsNotNull(purchase, "this");
                        purchasesMap.put(purchase, details);
                    }
                }
            }
            // The callback sees the map before LiveData observers do.
            this.callback.invoke(purchasesMap);
            ((MutableLiveData) this.repository.getPurchasesMap()).setValue(purchasesMap);
        }
    }
}

package app.billing;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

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
    public final HashMap skuMap;

    public PurchaseQueryCallback(BillingRepository billingRepository, HashMap hashMap, Function1 function) {
        this.repository = billingRepository;
        this.skuMap = hashMap;
        this.callback = function;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        if (billingResult == null) {
            Intrinsics.checkParameterIsNotNull(billingResult, "billingResult");
            throw null;
        }
        List<SkuDetails> purchasesList = list;
        if (billingResult.getResponseCode() != 0) {
            Log.e("BillingRepository", billingResult.getDebugMessage());
        } else {
            Map<Purchase, SkuDetails> purchasesMap = new HashMap<>();
            if (!(purchasesList != null ? purchasesList : Collections.emptyList()).isEmpty() && purchasesList != null) {
                for (SkuDetails it : purchasesList) {
                    Purchase purchase = (Purchase) this.skuMap.get(it.getSku());
                    if (purchase != null) {
                        Intrinsics.checkExpressionValueIsNotNull(purchase, "this");
                        purchasesMap.put(purchase, it);
                    }
                }
            }
            this.callback.invoke(purchasesMap);
            ((MutableLiveData) this.repository.getPurchasesMap()).setValue(purchasesMap);
        }
    }
}

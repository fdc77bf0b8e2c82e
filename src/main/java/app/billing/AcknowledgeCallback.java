/*
 * Listens for the result of acknowledging a purchase. On success it sets status 9 on the
 * repository's shared purchase UI state and republishes it; any other result is only logged with
 * its debug message.
 */
package app.billing;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import kotlin.jvm.internal.Intrinsics;

public final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    public final BillingRepository repository;

    public AcknowledgeCallback(BillingRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // A null result fails the Kotlin parameter check, which throws before the response code is
        // read.
        if (billingResult == null) {
            Intrinsics.checkParameterIsNotNull(billingResult, "billingResult");
            throw null;
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            BillingRepository.PurchaseUiState newState = this.repository.getPurchaseState().getValue();
            // With no stored state, null is republished and no state is created here.
            if (newState != null) {
                newState.status = 9;
            }
            MutableLiveData<BillingRepository.PurchaseUiState> purchaseState = this.repository.getPurchaseState();
            purchaseState.setValue(newState);
        } else {
            Log.d("BillingRepository", "acknowledgeNonConsumablePurchasesAsync response is " + billingResult.getDebugMessage());
        }
    }
}

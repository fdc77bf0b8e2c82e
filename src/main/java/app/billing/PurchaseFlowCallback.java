package app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Receives the details of the SKU being bought and launches Google Play's purchase flow with
 * them; the flow's outcome reaches the repository's onPurchasesUpdated. Without details, or when
 * the flow can't be launched, the purchase ends in the error state 100.
 */
public final class PurchaseFlowCallback implements SkuDetailsResponseListener {
    public final BillingRepository repository;
    public final BillingRepository.PurchaseUiState purchaseUiState;
    public final Activity activity;

    public PurchaseFlowCallback(BillingRepository repository, BillingRepository.PurchaseUiState purchaseUiState, Activity activity) {
        this.repository = repository;
        this.purchaseUiState = purchaseUiState;
        this.activity = activity;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // The log reports the query's code when no flow was launched, or the launch's code when
        // launching failed.
        BillingResult result = billingResult;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
            // Only the first returned SKU is bought; any further entries are ignored.
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
            result = this.repository.playStoreBillingClient.launchBillingFlow(this.activity, params);
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // The state stays unchanged here; the outcome arrives later through
                // onPurchasesUpdated.
                return;
            }
        }
        Log.d("BillingRepository", "launchBillingFlow not possible: " + result.getResponseCode() + " " + result.getDebugMessage());
        // The same state object is published again with status 100, so observers of
        // getPurchaseState see the failure.
        this.purchaseUiState.status = 100;
        this.repository.getPurchaseState().setValue(this.purchaseUiState);
    }
}

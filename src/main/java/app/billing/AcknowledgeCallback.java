package app.billing;

import android.util.Log;

import g.p.q;

public final class AcknowledgeCallback implements c.b.a.a.b {
    public final BillingRepository repository;

    public AcknowledgeCallback(BillingRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void a(c.b.a.a.g_2 billingResult) {
        if (billingResult == null) {
            l.n.c.i_2.f("billingResult");
            throw null;
        }
        if (billingResult.a == 0) {
            BillingRepository.PurchaseUiState newState = (BillingRepository.PurchaseUiState) this.repository.getPurchaseState().d();
            if (newState != null) {
                newState.status = 9;
            }
            q<BillingRepository.PurchaseUiState> purchaseState = this.repository.getPurchaseState();
            purchaseState.i(newState);
        } else {
            Log.d("BillingRepository", "acknowledgeNonConsumablePurchasesAsync response is " + billingResult.b);
        }
    }
}

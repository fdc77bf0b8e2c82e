package app.billing;

import g.p.q;

public final class PurchaseStateProvider extends l.n.c.j_2 implements l.n.b.a<q<BillingRepository.PurchaseUiState>> {
    public static final PurchaseStateProvider INSTANCE = new PurchaseStateProvider();

    public PurchaseStateProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new q();
    }
}

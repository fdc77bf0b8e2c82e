package app.billing;

import android.util.Log;

import g.p.q;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PurchaseQueryCallback implements c.b.a.a.k_2 {
    public final l.n.b.l_2 callback;
    public final BillingRepository repository;
    public final HashMap skuMap;

    public PurchaseQueryCallback(BillingRepository billingRepository, HashMap hashMap, l.n.b.l_2 function) {
        this.repository = billingRepository;
        this.skuMap = hashMap;
        this.callback = function;
    }

    @Override
    public final void a(c.b.a.a.g_2 billingResult, List<c.b.a.a.j_2> list) {
        if (billingResult == null) {
            l.n.c.i_2.f("billingResult");
            throw null;
        }
        List<c.b.a.a.j_2> purchasesList = list;
        if (billingResult.a != 0) {
            Log.e("BillingRepository", billingResult.b);
        } else {
            Map<c.b.a.a.h_2, c.b.a.a.j_2> purchasesMap = new HashMap<>();
            if (!(purchasesList != null ? purchasesList : l.k.d.e).isEmpty() && purchasesList != null) {
                for (c.b.a.a.j_2 it : purchasesList) {
                    c.b.a.a.h_2 purchase = (c.b.a.a.h_2) this.skuMap.get(it.a());
                    if (purchase != null) {
                        l.n.c.i_2.b(purchase, "this");
                        purchasesMap.put(purchase, it);
                    }
                }
            }
            this.callback.c(purchasesMap);
            ((q) this.repository.getPurchasesMap()).i(purchasesMap);
        }
    }
}

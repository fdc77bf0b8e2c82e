package app.billing;

import android.util.Log;

import androidx.lifecycle.LiveData;

import e.a.w;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import l.n.b.p;

@l.l.j.a.e_2(c = "com.example.puzzles.common.billing.BillingRepository$processPurchases$1", f = "BillingRepository.kt", l = {}, m = "invokeSuspend")
public final class ProcessPurchasesCoroutine extends l.l.j.a.h_2 implements p<w, l.l.d<? super l.j_2>, Object> {
    public w scope;

    public final BillingRepository repository;

    public final Set purchases;

    public ProcessPurchasesCoroutine(BillingRepository billingRepository, Set set, l.l.d completion) {
        super(2, completion);
        this.repository = billingRepository;
        this.purchases = set;
    }

    @Override
    public final l.l.d<l.j_2> f(Object obj, l.l.d<?> completion) {
        if (completion == null) {
            l.n.c.i_2.f("completion");
            throw null;
        }
        ProcessPurchasesCoroutine processPurchasesCoroutine = new ProcessPurchasesCoroutine(this.repository, this.purchases, completion);
        processPurchasesCoroutine.scope = (w) obj;
        return (l.l.d<l.j_2>) (l.l.d) processPurchasesCoroutine;
    }

    @Override
    public final Object g(Object obj) {
        c.f.c.q.g_2.D0(obj);
        Log.d("BillingRepository", "processPurchases called");
        Set<c.b.a.a.h_2> purchasesMap = new HashSet<>(this.purchases.size());
        List<String> skuState = new ArrayList<>();
        Log.d("BillingRepository", "processPurchases newBatch content " + this.purchases);
        for (Object element : this.purchases) {
            c.b.a.a.h_2 purchase = (c.b.a.a.h_2) element;
            int purchaseState = (purchase.c.optInt("purchaseState", 1) != 4) ? 1 : 2;
            if (purchaseState == 1) { //Sku unlocked!
                purchasesMap.add(purchase);
                String sku = purchase.b();
                l.n.c.i_2.b(sku, "purchase.sku");
                skuState.add(sku);
            } else {
                if (purchase.c.optInt("purchaseState", 1) == 4) {
                    purchaseState = 2;
                }
                if (purchaseState == 2)
                    Log.d("BillingRepository", "Received a pending purchase of SKU: " + purchase.b());
            }
        }

        LiveData<BillingRepository.PurchaseUiState> purchaseState = this.repository.getPurchaseState();
        BillingRepository.PurchaseUiState newState = (BillingRepository.PurchaseUiState) this.repository.getPurchaseState().d();
        if (newState != null) {
            newState.status = 6;
        }
        // Post the new state; the main-thread task is only scheduled if none is pending
        boolean postTask;
        synchronized (purchaseState.a_5) {
            postTask = purchaseState.e == LiveData.j;
            purchaseState.e = newState;
        }
        if (postTask) {
            g.c.a.a.a executor = g.c.a.a.a.c();
            executor.a.b(purchaseState.i);
        }

        return l.j_2.a;
    }

    @Override
    public final Object d(Object obj, Object dVar) {
        return ((ProcessPurchasesCoroutine) (Object) f(obj, (l.l.d) dVar)).g(l.j_2.a);
    }
}

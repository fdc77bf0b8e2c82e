/*
 * Runs the purchase-processing step that onPurchasesUpdated launches on the IO dispatcher for each
 * successful batch. invoke builds a fresh copy through create, carrying over the repository and
 * purchase set and binding the scope. It then runs invokeSuspend once to the end, since the body
 * has no suspension points. The body sorts the batch into purchased items, collected with their
 * SKUs, and pending ones, which are only logged. It then posts status 6 on the repository's shared
 * UI state.
 */
package app.billing;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;

import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.example.puzzles.common.billing.BillingRepository$processPurchases$1", f = "BillingRepository.kt", l = {}, m = "invokeSuspend")
public final class ProcessPurchasesCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Assigned by create from the launching scope; the body does not read it.
    public CoroutineScope scope;

    public final BillingRepository repository;

    public final Set purchases;

    // The 2 passed to the superclass is the lambda's arity: a scope and a continuation.
    public ProcessPurchasesCoroutine(BillingRepository billingRepository, Set set, Continuation completion) {
        super(2, completion);
        this.repository = billingRepository;
        this.purchases = set;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        if (completion == null) {
            Intrinsics.checkParameterIsNotNull(completion, "completion");
            throw null;
        }
        ProcessPurchasesCoroutine processPurchasesCoroutine = new ProcessPurchasesCoroutine(this.repository, this.purchases, completion);
        processPurchasesCoroutine.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) processPurchasesCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure result, before any purchase is
        // touched.
        ResultKt.throwOnFailure(obj);
        Log.d("BillingRepository", "processPurchases called");
        Set<Purchase> unlockedPurchases = new HashSet<>(this.purchases.size());
        List<String> unlockedSkus = new ArrayList<>();
        Log.d("BillingRepository", "processPurchases newBatch content " + this.purchases);
        for (Object element : this.purchases) {
            Purchase purchase = (Purchase) element;
            int purchaseState = purchase.getPurchaseState();
            // Example: a batch with one purchased and one pending item adds one purchase and one
            // SKU here, and the pending one is only logged below.
            if (purchaseState == Purchase.PurchaseState.PURCHASED) { //Sku unlocked!
                unlockedPurchases.add(purchase);
                String sku = purchase.getSku();
                Intrinsics.checkExpressionValueIsNotNull(sku, "purchase.sku");
                unlockedSkus.add(sku);
            } else {
                // States other than purchased and pending, such as unspecified, fall through
                // without a log.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    purchaseState = Purchase.PurchaseState.PENDING;
                }
                if (purchaseState == Purchase.PurchaseState.PENDING)
                    Log.d("BillingRepository", "Received a pending purchase of SKU: " + purchase.getSku());
            }
        }

        // The body runs on an IO thread, so it must use postValue; setValue off the main thread
        // throws.
        MutableLiveData<BillingRepository.PurchaseUiState> purchaseState = this.repository.getPurchaseState();
        BillingRepository.PurchaseUiState newState = this.repository.getPurchaseState().getValue();
        // Without a stored state, null is posted and no state is created.
        if (newState != null) {
            newState.status = 6;
        }
        // Post the new state; the main-thread task is only scheduled if none is pending
        purchaseState.postValue(newState);

        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> completion) {
        return ((ProcessPurchasesCoroutine) (Object) create(obj, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}

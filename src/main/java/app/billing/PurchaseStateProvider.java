/*
 * Supplies the lazily created purchase UI state LiveData for BillingRepository. It starts empty,
 * so callbacks that only change an existing state publish null until setState creates one.
 */
package app.billing;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PurchaseStateProvider extends Lambda<MutableLiveData<BillingRepository.PurchaseUiState>> implements Function0<MutableLiveData<BillingRepository.PurchaseUiState>> {
    public static final PurchaseStateProvider INSTANCE = new PurchaseStateProvider();

    public PurchaseStateProvider() {
        super(0);
    }

    @Override
    public MutableLiveData<BillingRepository.PurchaseUiState> invoke() {
        return new MutableLiveData();
    }
}

/*
 * Supplies the lazily created LiveData for BillingRepository's map from each Purchase to its
 * SkuDetails. It starts with no value, so observers get nothing until PurchaseQueryCallback sets a
 * map.
 */
package app.billing;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PurchaseMapProvider extends Lambda<MutableLiveData<HashMap<Purchase, SkuDetails>>> implements Function0<MutableLiveData<HashMap<Purchase, SkuDetails>>> {
    public static final PurchaseMapProvider INSTANCE = new PurchaseMapProvider();

    public PurchaseMapProvider() {
        super(0);
    }

    @Override
    public MutableLiveData<HashMap<Purchase, SkuDetails>> invoke() {
        return new MutableLiveData();
    }
}

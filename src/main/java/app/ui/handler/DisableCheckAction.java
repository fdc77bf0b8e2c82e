/*
 * Single-argument callback that searches a map of purchases to SKU details for a purchase whose
 * SKU is "publi_pack". A match calls DesactivarFragment.markPurchased on the held fragment. An
 * empty map, or one without that SKU, shows a long error toast instead.
 */
package app.ui.handler;

import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fenrolix.crucigramasjordifortuny.R;
import com.fenrolix.crucigramasjordifortuny.fragment.DesactivarFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DisableCheckAction extends Lambda<Unit> implements Function1<HashMap<Purchase, SkuDetails>, Unit> {
    public final DesactivarFragment fragment;

    @Override
    public Unit invoke(HashMap<Purchase, SkuDetails> hashMap) {
        // A null map is rejected by the null check, which throws.
        if (hashMap == null) {
            Intrinsics.checkParameterIsNotNull(hashMap, "it");
            throw null;
        }
        boolean showError = false;
        if (!hashMap.isEmpty()) {
            boolean hasAdRemoval = false;
            if (!hashMap.isEmpty()) {
                Iterator it = hashMap.entrySet().iterator();
                while (it.hasNext()) {
                    // The loop stops at the first purchase with that SKU; the SKU details values
                    // are never inspected.
                    if (Intrinsics.areEqual(((Purchase) ((Map.Entry) it.next()).getKey()).getSku(), "publi_pack")) {
                        hasAdRemoval = true;
                        break;
                    }
                }
            }
            if (hasAdRemoval) {
                DesactivarFragment.markPurchased(this.fragment);
            } else {
                showError = true;
            }
        } else {
            showError = true;
        }
        if (showError) {
            // Duration 1 is Toast.LENGTH_LONG; requireContext throws if the fragment is no longer
            // attached.
            Toast.makeText(this.fragment.requireContext(), this.fragment.getString(R.string.error_no_tenias_nopubli), 1).show();
        }
        return Unit.INSTANCE;
    }

    public DisableCheckAction(DesactivarFragment desactivarFragment) {
        // Arity 1 for the Kotlin lambda base class.
        super(1);
        this.fragment = desactivarFragment;
    }
}

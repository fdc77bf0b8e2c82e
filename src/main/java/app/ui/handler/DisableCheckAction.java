package app.ui.handler;

import android.widget.Toast;

import c.b.a.a.h_2;
import c.b.a.a.j_2;

import com.fenrolix.crucigramasjordifortuny.R;
import com.fenrolix.crucigramasjordifortuny.fragment.DesactivarFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Checks whether the restored purchases include the ad-removal pack.
 */
public final class DisableCheckAction extends Lambda implements Function1<HashMap<h_2, j_2>, Unit> {
    public final DesactivarFragment fragment;

    @Override
    public Unit invoke(HashMap<h_2, j_2> hashMap) {
        if (hashMap == null) {
            Intrinsics.throwParameterIsNullException("it");
            throw null;
        }
        boolean showError = false;
        // An empty map and a map without the pack both lead to the same error toast.
        if (!hashMap.isEmpty()) {
            boolean hasAdRemoval = false;
            if (!hashMap.isEmpty()) {
                Iterator it = hashMap.entrySet().iterator();
                while (it.hasNext()) {
                    if (Intrinsics.areEqual(((h_2) ((Map.Entry) it.next()).getKey()).b(), "publi_pack")) {
                        hasAdRemoval = true;
                        break;
                    }
                }
            }
            if (hasAdRemoval) {
                // Marks the purchase only when an entry with key "publi_pack" is present.
                DesactivarFragment.markPurchased(this.fragment);
            } else {
                showError = true;
            }
        } else {
            showError = true;
        }
        if (showError) {
            Toast.makeText(this.fragment.r0(), this.fragment.z(R.string.error_no_tenias_nopubli), 1).show();
        }
        return Unit.INSTANCE;
    }

    public DisableCheckAction(DesactivarFragment desactivarFragment) {
        super(1);
        this.fragment = desactivarFragment;
    }
}

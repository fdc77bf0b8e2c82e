/*
 * Builds and shows the dialog for recovering purchases from a map of purchases to SKU details.
 * Entries with SKU "publi_pack" are dropped. If none remain, a dialog with a message and a close
 * button appears. Otherwise the entries are ordered by purchase time, then by SKU, and listed
 * through a PurchaseAdapter. The Recuperar button hands the ordered SKU strings to SyncSkusAction,
 * which posts them to the server.
 */
package app.ui.handler;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fenrolix.crucigramasjordifortuny.R;
import com.fenrolix.crucigramasjordifortuny.fragment.ComprarFragment;

import app.crossword.grid.PurchaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RecoverDialogAction extends Lambda<Unit> implements Function1<HashMap<Purchase, SkuDetails>, Unit> {
    public final ComprarFragment fragment;

    @Override
    public Unit invoke(HashMap<Purchase, SkuDetails> hashMap) {
        // A null map is rejected by the null check, which throws.
        if (hashMap == null) {
            Intrinsics.checkParameterIsNotNull(hashMap, "it");
            throw null;
        }
        // The ad-removal purchase is not offered for recovery.
        Map<Purchase, SkuDetails> recoverable = new LinkedHashMap<>();
        // The LinkedHashMap keeps the input map's iteration order for the remaining entries.
        for (Map.Entry<Purchase, SkuDetails> entry : hashMap.entrySet()) {
            if (!Intrinsics.areEqual(entry.getKey().getSku(), "publi_pack")) {
                recoverable.put(entry.getKey(), entry.getValue());
            }
        }
        MaterialDialog materialDialog;
        // An empty input map also ends up here.
        if (recoverable.isEmpty()) {
            Context context = this.fragment.requireContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
            materialDialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
            materialDialog.title(R.string.recuperar_title, null);
            materialDialog.message(R.string.recuperar_empty, null, null);
            materialDialog.negativeButton(null, "Cerrar", null);
        } else {
            ByPurchaseTimeComparator<Purchase> byTimeComparator = new ByPurchaseTimeComparator<>();
            // The earliest purchase comes first, and two purchases with the same time are ordered
            // by SKU.
            ChainedComparator<Purchase> chainedComparator = new ChainedComparator<>(byTimeComparator);
            // A TreeMap treats keys that compare equal on both purchase time and SKU as one key, so such
            // duplicates collapse into a single entry.
            TreeMap<Purchase, SkuDetails> sorted = new TreeMap<>(chainedComparator);
            // For example, purchases (200, "b"), (100, "c") and (100, "a") sort to (100, "a"),
            // (100, "c"), (200, "b").
            sorted.putAll(recoverable);
            PurchaseAdapter purchaseAdapter = new PurchaseAdapter(sorted);
            // SKU strings are collected in the sorted map's order, taken from each SkuDetails
            // value rather than from the Purchase key.
            ArrayList skus = new ArrayList<>(sorted.size());
            for (Map.Entry<Purchase, SkuDetails> entry : sorted.entrySet()) {
                Object value = entry.getValue();
                Intrinsics.checkExpressionValueIsNotNull(value, "entry.value");
                skus.add(((SkuDetails) value).getSku());
            }
            Context context = this.fragment.requireContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
            materialDialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
            materialDialog.title(R.string.recuperar_title, null);
            materialDialog.message(R.string.recuperar_help, null, null);
            // The action receives this object, the SKU list and the adapter, and runs when
            // Recuperar is pressed.
            SyncSkusAction syncSkusAction = new SyncSkusAction(this, skus, purchaseAdapter);
            materialDialog.positiveButton(null, "Recuperar", syncSkusAction);
            materialDialog.negativeButton(null, "Cancelar", null);
            // The adapter's list is set as the dialog's list content, and a divider is then added
            // to the dialog's RecyclerView.
            DialogListExtKt.customListAdapter(materialDialog, purchaseAdapter, null);
            RecyclerView recyclerView = DialogListExtKt.getRecyclerView(materialDialog);
            Context dialogContext = materialDialog.getContext();
            recyclerView.addItemDecoration(new DividerItemDecoration(dialogContext, DividerItemDecoration.HORIZONTAL));
        }
        // Both branches end by showing the dialog they built.
        materialDialog.show();
        return Unit.INSTANCE;
    }

    public RecoverDialogAction(ComprarFragment comprarFragment) {
        // Arity 1 for the Kotlin lambda base class.
        super(1);
        this.fragment = comprarFragment;
    }
}

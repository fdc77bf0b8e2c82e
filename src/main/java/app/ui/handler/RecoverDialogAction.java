package app.ui.handler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.internal.list.DialogRecyclerView;
import com.afollestad.materialdialogs.internal.message.DialogContentLayout;
import com.fenrolix.crucigramasjordifortuny.R;
import com.fenrolix.crucigramasjordifortuny.fragment.ComprarFragment;

import app.crossword.grid.PurchaseAdapter;
import c.b.a.a.h_2;
import c.b.a.a.j_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the purchase recovery dialog from the map of purchases passed in.
 */
public final class RecoverDialogAction extends Lambda implements Function1<HashMap<h_2, j_2>, Unit> {
    public final ComprarFragment fragment;

    @Override
    public Unit invoke(HashMap<h_2, j_2> hashMap) {
        // A null map fails at once with the Kotlin parameter error.
        if (hashMap == null) {
            Intrinsics.throwParameterIsNullException("it");
            throw null;
        }
        // The ad-removal purchase is not offered for recovery.
        Map<h_2, j_2> linkedHashMap = new LinkedHashMap<>();
        // A LinkedHashMap keeps the input order for the entries that pass the filter.
        for (Map.Entry<h_2, j_2> entry : hashMap.entrySet()) {
            if (!Intrinsics.areEqual(entry.getKey().b(), "publi_pack")) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        c.a.a.e_2 materialDialog;
        // If nothing remains after filtering, the dialog shows only a message and a close button.
        if (linkedHashMap.isEmpty()) {
            Context context = this.fragment.r0();
            Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
            materialDialog = new c.a.a.e_2(context, null, 2);
            c.a.a.e_2.c(materialDialog, R.string.recuperar_title, null, 2);
            c.a.a.e_2.a(materialDialog, R.string.recuperar_empty, null, null, 6);
            c.a.a.e_2.b(materialDialog, null, "Cerrar", null, 5);
        } else {
            ByNameComparator<h_2> byNameComparator = new ByNameComparator<>();
            ChainedComparator<h_2> chainedComparator = new ChainedComparator<>(byNameComparator);
            // A TreeMap treats keys that compare equal on both a() and b() as one key, so such
            // duplicates collapse into a single entry.
            TreeMap<h_2, j_2> treeMap = new TreeMap<>(chainedComparator);
            treeMap.putAll(linkedHashMap);
            PurchaseAdapter purchaseAdapter = new PurchaseAdapter(treeMap);
            // The SKU list is built in the same sorted order as the adapter rows.
            ArrayList skus = new ArrayList<>(treeMap.size());
            for (Map.Entry<h_2, j_2> entry : treeMap.entrySet()) {
                Object value = entry.getValue();
                Intrinsics.checkExpressionValueIsNotNull(value, "entry.value");
                skus.add(((j_2) value).a());
            }
            Context context = this.fragment.r0();
            Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
            materialDialog = new c.a.a.e_2(context, null, 2);
            c.a.a.e_2.c(materialDialog, R.string.recuperar_title, null, 2);
            c.a.a.e_2.a(materialDialog, R.string.recuperar_help, null, null, 6);
            // The positive button runs the sync through this callback.
            SyncSkusAction syncSkusAction = new SyncSkusAction(this, skus, purchaseAdapter);
            materialDialog.l_3.add(syncSkusAction);
            c.a.a.o.a.a(materialDialog, f.a.b.b.a.L(materialDialog, c.a.a.l_2.POSITIVE), null, "Recuperar",
                    android.R.string.ok, materialDialog.i, null, 32);
            c.a.a.e_2.b(materialDialog, null, "Cancelar", null, 5);
            DialogContentLayout contentLayout = materialDialog.j.getContentLayout();
            // The list view is created lazily, only when the content layout does not have one yet.
            if (contentLayout.i == null) {
                DialogRecyclerView view = (DialogRecyclerView) f.a.b.b.a.p0(contentLayout,
                        c.a.a.j_2.md_dialog_stub_recyclerview, contentLayout);
                if (view == null) {
                    throw null;
                }
                view.I0 = new c.a.a.m.a.b(materialDialog);
                view.setLayoutManager(new LinearLayoutManager(1, false));
                contentLayout.i = view;
                contentLayout.addView(view);
            }
            RecyclerView listView = contentLayout.i;
            if (listView != null) {
                listView.setAdapter(purchaseAdapter);
            }
            // The list must exist at this point; otherwise the dialog is not a list dialog and
            // this throws.
            RecyclerView recyclerView = materialDialog.j.getContentLayout().getRecyclerView();
            if (recyclerView == null) {
                throw new IllegalStateException("This dialog is not a list dialog.");
            }
            Context dialogContext = materialDialog.getContext();
            // Adds a vertical item divider to the list.
            recyclerView.h(new g.v.d.l_2(dialogContext, 0));
        }
        materialDialog.show();
        return Unit.INSTANCE;
    }

    public RecoverDialogAction(ComprarFragment comprarFragment) {
        super(1);
        this.fragment = comprarFragment;
    }
}

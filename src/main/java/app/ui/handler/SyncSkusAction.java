package app.ui.handler;

import android.content.Context;
import android.content.SharedPreferences;

import app.billing.BillingViewModel;
import app.billing.UpdateCompleteCallback;
import app.crossword.grid.PurchaseAdapter;
import c.g.a.i0.o;
import c.g.b.u;

import com.fenrolix.crucigramasjordifortuny.R;
import com.fenrolix.crucigramasjordifortuny.fragment.ComprarFragment;

import g.p.q;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Positive-button action that sends the chosen SKUs to the sync endpoint.
 */
public final class SyncSkusAction extends Lambda implements Function1<c.a.a.e_2, Unit> {
    public final RecoverDialogAction recoverAction;
    public final List skus;

    @Override
    public Unit invoke(c.a.a.e_2 materialDialog) {
        if (materialDialog == null) {
            Intrinsics.throwParameterIsNullException("it");
            throw null;
        }
        BillingViewModel billingViewModel = ComprarFragment.getBillingViewModel(this.recoverAction.fragment);
        List list = this.skus;
        if (list == null) {
            Intrinsics.throwParameterIsNullException("skus");
            throw null;
        }
        q<String> message = billingViewModel.getMessage();
        Context context = billingViewModel.context;
        // The view model's context must be set before the dialog is used, or each access throws.
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        // Shows a progress message before the request is sent.
        message.i(context.getResources().getString(R.string.synchronizing));
        Context prefsContext = billingViewModel.context;
        if (prefsContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        SharedPreferences preferences = g.u.a.a(prefsContext);
        // Falls back to id 0 and an empty email when no user is stored.
        int i = preferences.getInt("id", 0);
        String string = preferences.getString("email", "");
        HashMap hashMap = new HashMap<>();
        hashMap.put("appid", c.f.c.q.g_2.b0("1"));
        hashMap.put("email", c.f.c.q.g_2.b0(string != null ? string : ""));
        hashMap.put("id", c.f.c.q.g_2.b0(String.valueOf(i)));
        // The skus[] key sends the list as a repeated form field.
        hashMap.put("skus[]", list);
        Context requestContext = billingViewModel.context;
        if (requestContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        c.g.b.a0.d<c.g.b.a0.a> loadBuilder = c.g.b.f_2.d(requestContext);
        String url = c.b.b.a.a.f("https://puzzles.example/api/v3/crucigrama/", "sync");
        u requestBuilder = (u) loadBuilder;
        requestBuilder.i(url);
        requestBuilder.l(hashMap);
        c.g.b.d0.a<String> requestFuture = requestBuilder.d();
        // The reply is handled by the view model's update callback, not here.
        UpdateCompleteCallback callback = new UpdateCompleteCallback<>(billingViewModel);
        ((o) requestFuture).t(callback);
        return Unit.INSTANCE;
    }

    public SyncSkusAction(RecoverDialogAction recoverDialogAction, List list, PurchaseAdapter purchaseAdapter) {
        super(1);
        this.recoverAction = recoverDialogAction;
        this.skus = list;
    }
}

/*
 * Runs when the recovery dialog's positive button is pressed and asks the server to sync the
 * chosen SKUs. It sets the billing view model's message to the synchronizing text and reads the
 * user id and email from default preferences. It then posts these, with an app id and the SKU
 * list, as form fields through Ion. The string response goes to UpdateCompleteCallback, which
 * receives the same view model.
 */
package app.ui.handler;

import android.content.Context;
import android.content.SharedPreferences;

import app.billing.BillingViewModel;
import app.billing.UpdateCompleteCallback;
import app.crossword.grid.PurchaseAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenrolix.crucigramasjordifortuny.R;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SyncSkusAction extends Lambda<Unit> implements Function1<MaterialDialog, Unit> {
    public final RecoverDialogAction recoverAction;
    public final List skus;

    @Override
    public Unit invoke(MaterialDialog materialDialog) {
        // The dialog argument is only null-checked; the request depends on the captured SKU list.
        if (materialDialog == null) {
            Intrinsics.checkParameterIsNotNull(materialDialog, "it");
            throw null;
        }
        BillingViewModel billingViewModel = this.recoverAction.fragment.getBillingViewModel();
        List chosenSkus = this.skus;
        if (chosenSkus == null) {
            Intrinsics.checkParameterIsNotNull(chosenSkus, "skus");
            throw null;
        }
        MutableLiveData<String> message = billingViewModel.getMessage();
        Context context = billingViewModel.context;
        // The view model's context must be set before this runs; an unset context throws here.
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        // The message is set before the request starts, so it is in place while the request is in
        // flight.
        message.setValue(context.getResources().getString(R.string.synchronizing));
        Context prefsContext = billingViewModel.context;
        if (prefsContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(prefsContext);
        // With no stored login, the id falls back to 0 and the email to the empty string.
        int userId = preferences.getInt("id", 0);
        String email = preferences.getString("email", "");
        HashMap params = new HashMap<>();
        // Body parameters map each name to a list of values.
        params.put("appid", Collections.singletonList("1"));
        params.put("email", Collections.singletonList(email != null ? email : ""));
        params.put("id", Collections.singletonList(String.valueOf(userId)));
        // The whole SKU list is one multi-valued field, so ["a", "b"] sends two skus[] values.
        params.put("skus[]", chosenSkus);
        Context requestContext = billingViewModel.context;
        if (requestContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(requestContext);
        String url = "https://puzzles.example/api/v3/crucigrama/" + "sync";
        Builders.Any.B requestBuilder = loadBuilder.load(url);
        requestBuilder.setBodyParameters(params);
        // The request runs asynchronously, and this method returns before the response arrives.
        ResponseFuture<String> requestFuture = requestBuilder.asString();
        UpdateCompleteCallback callback = new UpdateCompleteCallback<>(billingViewModel);
        requestFuture.setCallback(callback);
        return Unit.INSTANCE;
    }

    public SyncSkusAction(RecoverDialogAction recoverAction, List skus, PurchaseAdapter purchaseAdapter) {
        // Arity 1 for the Kotlin lambda base class.
        super(1);
        this.recoverAction = recoverAction;
        this.skus = skus;
    }
}

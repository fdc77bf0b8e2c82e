/*
 * Supplies the lazily created billing-status LiveData for BillingRepository, holding -1 until
 * onBillingSetupFinished sets the real response code.
 */
package app.billing;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InitialStatusProvider extends Lambda<MutableLiveData<Integer>> implements Function0<MutableLiveData<Integer>> {
    public static final InitialStatusProvider INSTANCE = new InitialStatusProvider();

    public InitialStatusProvider() {
        super(0);
    }

    @Override
    public MutableLiveData<Integer> invoke() {
        return new MutableLiveData(-1);
    }
}

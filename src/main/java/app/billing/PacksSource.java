/*
 * Factory for BillingViewModel's pack-list LiveData; LazyKt.lazy calls invoke once per view model
 * and keeps the result, so each view model gets its own holder although INSTANCE is shared.
 */
package app.billing;

import app.crossword.model.Week;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PacksSource extends Lambda<MutableLiveData<List<? extends Week>>> implements Function0<MutableLiveData<List<? extends Week>>> {
    public static final PacksSource INSTANCE = new PacksSource();

    @Override
    public MutableLiveData<List<? extends Week>> invoke() {
        return new MutableLiveData<>();
    }

    public PacksSource() {
        super(0);
    }
}

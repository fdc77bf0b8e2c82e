/*
 * Supplies BillingViewModel's lazily created message holder: its shared INSTANCE returns a new,
 * empty MutableLiveData each time invoke runs.
 */
package app.billing;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MessageSource extends Lambda<MutableLiveData<String>> implements Function0<MutableLiveData<String>> {
    public static final MessageSource INSTANCE = new MessageSource();

    @Override
    public MutableLiveData<String> invoke() {
        return new MutableLiveData<>();
    }

    public MessageSource() {
        // The 0 is the arity of this no-argument function.
        super(0);
    }
}

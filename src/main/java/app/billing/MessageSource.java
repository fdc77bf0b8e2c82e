package app.billing;

import g.p.q;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazily creates the message LiveData; every invoke yields a new instance, so only the Lazy may
 * call it.
 */
public final class MessageSource extends Lambda implements Function0<q<String>> {
    public static final MessageSource INSTANCE = new MessageSource();

    @Override
    public q<String> invoke() {
        return new q<>();
    }

    public MessageSource() {
        super(0);
    }
}

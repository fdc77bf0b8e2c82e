package app.billing;

import app.crossword.model.Week;

import g.p.q;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazily creates the packs LiveData; each invoke returns a new, empty instance, so it must be
 * called only once through the Lazy.
 */
public final class PacksSource extends Lambda implements Function0<q<List<? extends Week>>> {
    public static final PacksSource INSTANCE = new PacksSource();

    @Override
    public q<List<? extends Week>> invoke() {
        return new q<>();
    }

    public PacksSource() {
        super(0);
    }
}

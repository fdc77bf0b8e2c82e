package app.ui.handler;

import java.util.Comparator;

import c.b.a.a.h_2;

/**
 * Falls back to comparing b() values when the delegate reports a tie.
 */
public final class ChainedComparator<T> implements Comparator<T> {
    public final Comparator delegate;

    public ChainedComparator(Comparator comparator) {
        this.delegate = comparator;
    }

    @Override
    public final int compare(T t, T t2) {
        int compare = this.delegate.compare(t, t2);
        // Only a zero result from the delegate reaches the second key.
        return compare == 0 ? c.f.c.q.g_2.u(((h_2) t).b(), ((h_2) t2).b()) : compare;
    }
}

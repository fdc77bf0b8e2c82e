package app.ui.handler;

import java.util.Comparator;

import c.b.a.a.h_2;

/**
 * Orders items by the value returned by a(); every item must be an h_2.
 */
public final class ByNameComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return c.f.c.q.g_2.u(((h_2) t).a(), ((h_2) t2).a());
    }
}

/*
 * Composes a primary comparator with a secondary SKU comparison, as RecoverDialogAction does with
 * the purchase-time comparator.
 */
package app.ui.handler;

import java.util.Comparator;

import com.android.billingclient.api.Purchase;

import kotlin.comparisons.ComparisonsKt;

/**
 * Falls back to comparing SKUs when the delegate reports a tie.
 */
public final class ChainedComparator<T> implements Comparator<T> {
    public final Comparator delegate;

    public ChainedComparator(Comparator comparator) {
        this.delegate = comparator;
    }

    @Override
    public final int compare(T t, T t2) {
        int compare = this.delegate.compare(t, t2);
        // Both items must be Purchase, or a ClassCastException follows. For example, equal times
        // with SKUs "a" and "b" give a negative result, and compareValues puts a null SKU first.
        return compare == 0 ? ComparisonsKt.compareValues(((Purchase) t).getSku(), ((Purchase) t2).getSku()) : compare;
    }
}

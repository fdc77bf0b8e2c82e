package app.ui.handler;

import java.util.Comparator;

import com.android.billingclient.api.Purchase;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders items by purchase time; every item must be a Purchase.
 */
public final class ByPurchaseTimeComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        // Earliest first; equal times compare as 0, and any item that isn't a Purchase throws
        // ClassCastException.
        return ComparisonsKt.compareValues(((Purchase) t).getPurchaseTime(), ((Purchase) t2).getPurchaseTime());
    }
}

/*
 * Stateless ordering of ScoreEntry items by points, shared through one instance.
 */
package app.ui.handler;

import java.util.Comparator;

import app.crossword.model.ScoreEntry;

public final class PointsComparator<T> implements Comparator<T> {
    public static final PointsComparator INSTANCE = new PointsComparator();

    // Highest points first.
    @Override
    public int compare(T t, T t2) {
        // For example, points 10 and 30 give a positive result, so 30 sorts first.
        return Integer.compare(((ScoreEntry) t2).points, ((ScoreEntry) t).points);
    }
}

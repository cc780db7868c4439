/*
 * Works as a raw Comparator, so each argument must be a kotlin Pair whose first value is a Number,
 * or the casts throw ClassCastException. The second value is never read. For example, (0.5, p)
 * sorts before (2.0, q).
 */
package app.calvenex.ui;

import java.util.Comparator;

import kotlin.Pair;

/* Orders (distance, pile) pairs by distance, nearest first. */
public final class DistanceComparator implements Comparator {
    public static final DistanceComparator INSTANCE = new DistanceComparator();

    @Override
    public final int compare(Object o, Object o1) {
        Pair pair = (Pair) o;
        Pair pair2 = (Pair) o1;
        // Float.compare puts NaN after all numbers and -0.0 before 0.0, which keeps the sort order
        // consistent.
        return Float.compare(((Number) pair.getFirst()).floatValue(), ((Number) pair2.getFirst()).floatValue());
    }
}

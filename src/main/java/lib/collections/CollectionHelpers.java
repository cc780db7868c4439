/*
 * Static holder that forwards to Kotlin's listOf, so Java callers get a Kotlin-built read-only
 * list from an array.
 */
package lib.collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Collection builders for the Java side.
 */
public final class CollectionHelpers {
    private CollectionHelpers() {
    }

    /** A read-only list of the given items, in their order. */
    public static <T> List<T> listOf(T[] items) {
        return CollectionsKt.listOf(items);
    }
}

/*
 * Adds every element of an iterable to a mutable collection and reports whether the collection
 * changed.
 */
package app.collections;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;

class MutableCollectionsKt {
    public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        Intrinsics.checkNotNullParameter(iterable, "elements");
        // A Collection is passed to the bulk addAll in one call; any other iterable is added
        // element by element.
        if (iterable instanceof Collection) {
            return collection.addAll((Collection) iterable);
        }
        boolean changed = false;
        Iterator<? extends T> it = iterable.iterator();
        while (it.hasNext()) {
            if (collection.add(it.next())) {
                // True if any single add changed the collection: adding [a, a] to a set that
                // already holds a returns false.
                changed = true;
            }
        }
        return changed;
    }
}

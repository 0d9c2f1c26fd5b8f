/*
 * Gives Java callers static collection helpers that hand the work to the Kotlin standard library,
 * plus a random pick from a collection using an AbstractRandom. joinToString and joinTo take
 * Kotlin's default-argument form: each set bit in the mask replaces one argument with Kotlin's
 * default through arg, and marker is not read.
 */
package app.collections;

import kotlin.jvm.functions.Function1;
import app.random.AbstractRandom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Entry point only: every method but singleWhere forwards to kotlin.collections.CollectionsKt and
 * keeps no state of its own.
 */
public final class CollectionsKt {
    /**
     * All arguments, including mask and marker, go to the library unchanged.
     */
    public static String joinToString(Iterable iterable, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, Function1 function1, int mask, Object marker) {
        // Bits: 1 separator ", ", 2 prefix "", 4 postfix "", 8 limit -1 for no limit, 16 truncated
        // "...", 32 transform null. Example: mask 1 with separator "|" joins with ", ".
        return kotlin.collections.CollectionsKt.joinToString(iterable, arg(mask, 1, charSequence, ", "), arg(mask, 2, charSequence2, ""), arg(mask, 4, charSequence3, ""), (mask & 8) != 0 ? -1 : i, arg(mask, 16, charSequence4, "..."), (mask & 32) != 0 ? null : function1);
    }

    public static Comparable max(Iterable iterable) {
        // Throws NoSuchElementException on an empty iterable; the element cast is unchecked.
        return kotlin.collections.CollectionsKt.maxOrThrow((Iterable<Comparable<Object>>) iterable);
    }

    public static Object singleWhere(Collection collection, AbstractRandom abstractRandom) {
        // A random element: the index is drawn in [0, size), so an empty collection has none.
        if (collection.isEmpty()) {
            throw new NoSuchElementException("Collection is empty.");
        }
        // elementAt uses get on a List and walks the iterator for other collections.
        return kotlin.collections.CollectionsKt.elementAt(collection, abstractRandom.nextIntBounded(collection.size()));
    }

    public static Object single(Iterable iterable) {
        // Throws when the iterable is empty or has more than one element.
        return kotlin.collections.CollectionsKt.single(iterable);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return kotlin.collections.CollectionsKt.sortedWith(iterable, comparator);
    }

    public static long sum(Iterable iterable) {
        // Long addition, so an overflowing total wraps around without error.
        return kotlin.collections.CollectionsKt.sumOfLong(iterable);
    }

    public static List chunked(Iterable iterable, int i) {
        // The last chunk may be shorter: 5 elements with size 2 give chunks of 2, 2 and 1; a size
        // of 0 or less throws IllegalArgumentException.
        return kotlin.collections.CollectionsKt.chunked(iterable, i);
    }

    public static List toList(Iterable iterable) {
        return kotlin.collections.CollectionsKt.toList(iterable);
    }

    public static List toMutableList(Collection collection) {
        return kotlin.collections.CollectionsKt.toMutableList(collection);
    }

    public static Set toSet(Iterable iterable) {
        return kotlin.collections.CollectionsKt.toSet(iterable);
    }

    public static Set toHashSet(Iterable iterable) {
        return kotlin.collections.CollectionsKt.toHashSet(iterable);
    }

    public static List singletonList(Object obj) {
        return CollectionsJvmKt.singletonList2(obj);
    }

    public static List shuffled(Iterable iterable) {
        return CollectionsJvmKt.shuffled(iterable);
    }

    public static ArrayList arrayListOf(Object... elements) {
        return kotlin.collections.CollectionsKt.arrayListOf(elements);
    }

    public static List emptyList() {
        return kotlin.collections.CollectionsKt.emptyList();
    }

    /**
     * size - 1, so -1 for an empty list.
     */
    public static int lastIndex(List list) {
        return kotlin.collections.CollectionsKt.getLastIndex(list);
    }

    public static List listOf(Object... elements) {
        return kotlin.collections.CollectionsKt.listOf(elements);
    }

    public static List mutableListOf(Object... elements) {
        return kotlin.collections.CollectionsKt.mutableListOf(elements);
    }

    public static List reversedList(List list) {
        // Returns a new list in reverse order; the input is not changed.
        return kotlin.collections.CollectionsKt.reversed(list);
    }

    public static void throwCountOverflow() {
        // Throws ArithmeticException.
        kotlin.collections.CollectionsKt.throwCountOverflow();
    }

    public static void throwIndexOverflow() {
        kotlin.collections.CollectionsKt.throwIndexOverflow();
    }

    /**
     * The collection's size, or i for an iterable that is not a Collection.
     */
    public static int collectionSizeOrDefault(Iterable iterable, int i) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, i);
    }

    public static List filterNotNull(Iterable iterable) {
        return kotlin.collections.CollectionsKt.filterNotNull(iterable);
    }

    public static void sortWith(List list, Comparator comparator) {
        kotlin.collections.CollectionsKt.sortWith(list, comparator);
    }

    public static boolean addAll(Collection collection, Iterable iterable) {
        // Uses this package's MutableCollectionsKt version; true when the collection changed.
        return MutableCollectionsKt.addAll(collection, iterable);
    }

    public static List take(Iterable iterable, int i) {
        // A negative count throws IllegalArgumentException.
        return kotlin.collections.CollectionsKt.take(iterable, i);
    }

    public static List distinct(Iterable iterable) {
        // Keeps the first occurrence of each element, in order.
        return kotlin.collections.CollectionsKt.distinct(iterable);
    }

    public static Object elementAt(List list, int i) {
        return kotlin.collections.CollectionsKt.elementAt(list, i);
    }

    public static int indexOf(List list, Object obj) {
        // -1 when the element is absent.
        return kotlin.collections.CollectionsKt.indexOf(list, obj);
    }

    public static Appendable joinTo(Iterable iterable, Appendable appendable, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, Function1 function1, int mask, Object marker) {
        // Bits sit one place higher than in joinToString because bit 1 belongs to the appendable:
        // 2 separator, 4 prefix, 8 postfix, 16 limit, 32 truncated, 64 transform.
        return kotlin.collections.CollectionsKt.joinTo(iterable, appendable, arg(mask, 2, charSequence, ", "), arg(mask, 4, charSequence2, ""), arg(mask, 8, charSequence3, ""), (mask & 16) != 0 ? -1 : i, arg(mask, 32, charSequence4, "..."), (mask & 64) != 0 ? null : function1);
    }

    /**
     * The Kotlin default for a left-out argument: a set bit in mask marks it left out.
     */
    private static CharSequence arg(int mask, int bit, CharSequence given, CharSequence fallback) {
        // Example: with mask 5, bits 1 and 4 give the fallback and bit 2 gives the caller's value.
        return (mask & bit) != 0 ? fallback : given;
    }
}

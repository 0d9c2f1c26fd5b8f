package app.collections;

import app.functions.Function1;
import app.random.AbstractRandom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Entry point only: every method forwards to the helper class holding the body and keeps no state
 * of its own.
 */
public final class CollectionsKt extends PlanHolder {
    /**
     * All arguments, including mask and marker, go to PlanHolder unchanged.
     */
    public static String joinToString(Iterable iterable, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, Function1 function1, int mask, Object marker) {
        return PlanHolder.joinToString(iterable, charSequence, charSequence2, charSequence3, i, charSequence4, function1, mask, marker);
    }

    public static Comparable max(Iterable iterable) {
        return PlanHolder.max(iterable);
    }

    public static Object singleWhere(Collection collection, AbstractRandom abstractRandom) {
        return PlanHolder.singleWhere(collection, abstractRandom);
    }

    public static Object single(Iterable iterable) {
        return PlanHolder.single(iterable);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return PlanHolder.sortedWith(iterable, comparator);
    }

    public static long sum(Iterable iterable) {
        return PlanHolder.sum(iterable);
    }

    public static List chunked(Iterable iterable, int i) {
        return PlanHolder.chunked(iterable, i);
    }

    public static List toList(Iterable iterable) {
        return PlanHolder.toList(iterable);
    }

    public static List copyToList(Collection collection) {
        return PlanHolder.copyToList(collection);
    }

    public static Set toSet(Iterable iterable) {
        return PlanHolder.toSet(iterable);
    }

    public static Set toHashSet(Iterable iterable) {
        return PlanHolder.toHashSet(iterable);
    }

    /**
     * Delegates to singletonList2, which wraps Collections.singletonList and so gives an immutable
     * one-element list.
     */
    public static List singletonList(Object obj) {
        return CollectionsJvmKt.singletonList2(obj);
    }

    /**
     * Order comes from Collections.shuffle with its default random source, so results differ from
     * call to call.
     */
    public static List shuffled(Iterable iterable) {
        return CollectionsJvmKt.shuffled(iterable);
    }

    public static ArrayList arrayListOf(Object... elements) {
        return CollectionBuilders.arrayListOf(elements);
    }

    public static List emptyList() {
        return CollectionBuilders.emptyList();
    }

    public static int lastIndex(List list) {
        return CollectionBuilders.lastIndex(list);
    }

    public static List listOf(Object... elements) {
        return CollectionBuilders.listOf(elements);
    }

    public static List mutableListOf(Object... elements) {
        return CollectionBuilders.mutableListOf(elements);
    }

    public static List reversedList(List list) {
        return CollectionBuilders.reversedList(list);
    }

    /**
     * Forwarded so that callers outside the package can raise the same overflow error.
     */
    public static void throwCountOverflow() {
        CollectionBuilders.throwCountOverflow();
    }

    public static void throwIndexOverflow() {
        CollectionBuilders.throwIndexOverflow();
    }

    /**
     * Forwards to EditedWorkoutStore, not PlanHolder.
     */
    public static int countAtLeast(Iterable iterable, int i) {
        return EditedWorkoutStore.countAtLeast(iterable, i);
    }

    public static List filterNotNull(Iterable iterable) {
        return EditedWorkoutStore.filterNotNull(iterable);
    }

    public static void sortWith(List list, Comparator comparator) {
        CollectionSorting.sortWith(list, comparator);
    }

    /**
     * A Collection argument is added in one bulk addAll call, and any other iterable one element
     * at a time. Either way the result says whether the target changed.
     */
    public static boolean addAll(Collection collection, Iterable iterable) {
        return MutableCollectionsKt.addAll(collection, iterable);
    }

    public static List take(Iterable iterable, int i) {
        return PlanHolder.take(iterable, i);
    }

    public static List distinct(Iterable iterable) {
        return PlanHolder.distinct(iterable);
    }

    public static Object elementAt(List list, int i) {
        return PlanHolder.elementAt(list, i);
    }

    public static int indexOf(List list, Object obj) {
        return PlanHolder.indexOf(list, obj);
    }

    public static Appendable joinTo(Iterable iterable, Appendable appendable, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, Function1 function1, int mask, Object marker) {
        return PlanHolder.joinTo(iterable, appendable, charSequence, charSequence2, charSequence3, i, charSequence4, function1, mask, marker);
    }
}

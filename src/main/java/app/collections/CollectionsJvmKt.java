/*
 * JVM helpers: copying an array into an Object[], a one-element immutable list, and a shuffled
 * copy of an iterable.
 */
package app.collections;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class CollectionsJvmKt {
    public static final <T> Object[] copyToArrayOfAny(T[] array, boolean reuseObjectArray) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        // The array itself is returned only when reuse is asked for and its runtime class is
        // exactly Object[]; a String[] is always copied, so the result accepts any element.
        if (!reuseObjectArray || !Intrinsics.areEqual(array.getClass(), Object[].class)) {
            Object[] copy = Arrays.copyOf(array, array.length, Object[].class);
            Intrinsics.checkNotNullExpressionValue(copy, "copyOf(this, this.size, Array<Any?>::class.java)");
            return copy;
        }
        return array;
    }

    public static <T> List<T> singletonList2(T element) {
        List<T> list = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(list, "singletonList(element)");
        return list;
    }

    public static <T> List<T> shuffled(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        List list = kotlin.collections.CollectionsKt.toMutableList(iterable);
        // The copy is shuffled with the default random source, so the input iterable keeps its
        // order.
        Collections.shuffle(list);
        return list;
    }
}

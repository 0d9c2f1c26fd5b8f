/*
 * Wraps an array as a fixed-size List backed by that array, through Arrays.asList.
 */
package app.collections;

import java.util.Arrays;
import java.util.List;

class ArraysJvmKt {
    static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}

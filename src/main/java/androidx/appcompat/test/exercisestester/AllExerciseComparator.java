/*
 * Orders ExerciseVo items by ascending id; each argument is cast, so any other element type throws
 * ClassCastException.
 */
package androidx.appcompat.test.exercisestester;

import com.zj.lib.guidetips.ExerciseVo;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class AllExerciseComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues(((ExerciseVo) t).id, ((ExerciseVo) t2).id);
    }
}

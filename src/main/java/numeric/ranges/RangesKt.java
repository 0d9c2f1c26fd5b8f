/*
 * Exposes the range and clamp helpers under a public class. Each method forwards unchanged to the
 * same-named static method of RangesInternalKt and hides it, so calls through either class give
 * identical results.
 */
package numeric.ranges;

public final class RangesKt extends RangesInternalKt {
    public static int coerceAtLeastInt(int coerceAtLeast, int minimumValue) {
        return RangesInternalKt.coerceAtLeastInt(coerceAtLeast, minimumValue);
    }

    public static long coerceAtLeastLong(long coerceAtLeast, long minimumValue) {
        return RangesInternalKt.coerceAtLeastLong(coerceAtLeast, minimumValue);
    }

    public static float coerceAtMostFloat(float coerceAtMost, float maximumValue) {
        return RangesInternalKt.coerceAtMostFloat(coerceAtMost, maximumValue);
    }

    public static int coerceAtMostInt(int coerceAtMost, int maximumValue) {
        return RangesInternalKt.coerceAtMostInt(coerceAtMost, maximumValue);
    }

    public static long coerceAtMostLong(long coerceAtMost, long maximumValue) {
        return RangesInternalKt.coerceAtMostLong(coerceAtMost, maximumValue);
    }

    /**
     * Keeps the same failure rule: it throws IllegalArgumentException when minimumValue is greater
     * than maximumValue.
     */
    public static int coerceInInt(int coerceIn, int minimumValue, int maximumValue) {
        return RangesInternalKt.coerceInInt(coerceIn, minimumValue, maximumValue);
    }

    public static IntProgression downToInt(int i, int to) {
        return RangesInternalKt.downToInt(i, to);
    }

    /**
     * Also inherits the MIN_VALUE guard, so untilInt(x, Integer.MIN_VALUE) yields the shared empty
     * range.
     */
    public static IntRange untilInt(int i, int to) {
        return RangesInternalKt.untilInt(i, to);
    }
}

/*
 * Int and long helpers for building ranges and clamping values into bounds. The clamp methods
 * return a bound when the value falls outside it and otherwise return the value unchanged.
 */
package numeric.ranges;

class RangesInternalKt {
    public static IntRange untilInt(int i, int to) {
        // For to equal to Integer.MIN_VALUE, to - 1 would wrap to MAX_VALUE and give a huge range,
        // so the empty range is returned instead. Otherwise untilInt(0, 3) gives 0..2.
        if (to <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(i, to - 1);
    }

    public static IntProgression downToInt(int i, int to) {
        // A descending progression with step -1, so downToInt(3, 1) covers 3, 2, 1.
        return IntProgression.Companion.fromClosedRange(i, to, -1);
    }

    public static int coerceAtLeastInt(int coerceAtLeast, int minimumValue) {
        return coerceAtLeast < minimumValue ? minimumValue : coerceAtLeast;
    }

    public static long coerceAtLeastLong(long coerceAtLeast, long minimumValue) {
        return coerceAtLeast < minimumValue ? minimumValue : coerceAtLeast;
    }

    public static int coerceAtMostInt(int coerceAtMost, int maximumValue) {
        return coerceAtMost > maximumValue ? maximumValue : coerceAtMost;
    }

    public static long coerceAtMostLong(long coerceAtMost, long maximumValue) {
        return coerceAtMost > maximumValue ? maximumValue : coerceAtMost;
    }

    public static float coerceAtMostFloat(float coerceAtMost, float maximumValue) {
        // A NaN value fails the > test and is returned unchanged.
        return coerceAtMost > maximumValue ? maximumValue : coerceAtMost;
    }

    public static int coerceInInt(int coerceIn, int minimumValue, int maximumValue) {
        // An inverted pair of bounds is rejected before the value is examined. For example,
        // coerceInInt(5, 10, 0) throws, while coerceInInt(15, 0, 10) returns 10.
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        } else if (coerceIn < minimumValue) {
            return minimumValue;
        } else {
            return coerceIn > maximumValue ? maximumValue : coerceIn;
        }
    }
}

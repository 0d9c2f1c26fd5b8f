package numeric.ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntRange extends IntProgression {
    /**
     * Start 1 and end 0 give first > last, so this range is empty.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);
    public static final Companion Companion = new Companion(null);

    /**
     * Constructs an int range with the specified start and end values.
     */
    public IntRange(int start, int endInclusive) {
        // The step is always 1.
        super(start, endInclusive, 1);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // All empty ranges are equal whatever their bounds; bounds are compared only when at
            // least one side is non-empty.
            if (!isEmpty() || !((IntRange) other).isEmpty()) {
                int first = this.getFirst();
                IntProgression range = (IntRange) other;
                if (first != range.getFirst()) {
                    return false;
                } else if (this.getLast() != range.getLast()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns a hash code value for this range or `-1` if range is empty.
     */
    @Override
    public int hashCode() {
        // Empty ranges all return -1 to match equals. Example: 1..3 gives 31 * 1 + 3 = 34; large
        // bounds wrap silently.
        return isEmpty() ? -1 : (31 * this.getFirst()) + this.getLast();
    }

    @Override
    public boolean isEmpty() {
        return this.getFirst() > this.getLast();
    }

    public Integer getEndInclusive() {
        return this.getLast();
    }

    public Integer getStart() {
        return this.getFirst();
    }

    /**
     * Returns `start..endInclusive`.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getFirst());
        sb.append("..");
        sb.append(this.getLast());
        return sb.toString();
    }

    /**
     * Companion object for [IntRange] that gives access to the [EMPTY] value representing an empty range.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final IntRange getEMPTY() {
            return IntRange.getEMPTY();
        }
    }

    public static final IntRange getEMPTY() {
        return EMPTY;
    }
}

/*
 * Checks the int range and progression types: the direction and end of iteration, emptiness when
 * the bounds run against the step, equality and hashing of ranges, the until and downTo helpers,
 * trimming of the last element to the step, and clamping. walk drains an iterator into a list so
 * that sequences can be compared as arrays.
 */
package numeric.ranges;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class RangeRulesTest {

    /**
     * Calls hasNext before each nextInt and stops only when it returns false, so an iterator that
     * never reports its end would hang here.
     */
    private static List<Integer> walk(IntProgressionIterator it) {
        List<Integer> out = new ArrayList<>();
        while (it.hasNext()) out.add(it.nextInt());
        return out;
    }

    @Test
    public void progressionStepsUpDownAndStopsAtLast() {
        assertArrayEquals(new Integer[] {1, 3, 5}, walk(new IntProgressionIterator(1, 5, 2)).toArray());
        assertArrayEquals(new Integer[] {5, 4, 3}, walk(new IntProgressionIterator(5, 3, -1)).toArray());
        // Start and end both at MAX_VALUE with step 1 yield one value and then stop, so the
        // iterator does not step past the last element into overflow.
        assertArrayEquals(new Integer[] {Integer.MAX_VALUE},
                walk(new IntProgressionIterator(Integer.MAX_VALUE, Integer.MAX_VALUE, 1)).toArray());
    }

    @Test
    public void boundsAgainstTheStepAreEmptyAndThrowPastTheEnd() {
        // First 5, last 1 and step 1 run against each other, so the progression is empty from the
        // start.
        IntProgressionIterator it = new IntProgressionIterator(5, 1, 1);
        assertFalse(it.hasNext());
        try {
            it.nextInt();
            fail("an empty progression has no next");
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void emptyRangesAreAllEqualWithHashMinusOne() {
        // Two empty ranges are equal whatever their bounds, and every empty range hashes to -1.
        assertEquals(new IntRange(5, 1), new IntRange(9, 0));
        assertEquals(-1, new IntRange(5, 1).hashCode());
        // 34 for 1..3 equals 31 * 1 + 3.
        assertEquals(34, new IntRange(1, 3).hashCode());
        assertNotEquals(new IntRange(1, 3), new IntRange(1, 4));
        assertTrue(IntRange.getEMPTY().isEmpty());
        assertEquals("1..3", new IntRange(1, 3).toString());
    }

    @Test
    public void untilExcludesEndAndMinValueGivesEmpty() {
        assertEquals(new IntRange(0, 2), RangesKt.untilInt(0, 3));
        // No int lies below MIN_VALUE, so until gives an empty range instead of wrapping around.
        assertTrue(RangesKt.untilInt(0, Integer.MIN_VALUE).isEmpty());
        List<Integer> down = new ArrayList<>();
        for (int v : RangesKt.downToInt(3, 1)) down.add(v);
        assertArrayEquals(new Integer[] {3, 2, 1}, down.toArray());
    }

    @Test
    public void progressionTrimsLastToTheStepGridAndRejectsZeroStep() {
        // From 1 with step 4 the values are 1, 5 and 9, and 13 would pass 10, so last is trimmed
        // to 9.
        IntProgression p = IntProgression.Companion.fromClosedRange(1, 10, 4);
        assertEquals(9, p.getLast());
        assertFalse(p.isEmpty());
        try {
            new IntProgression(1, 2, 0);
            fail("a zero step is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void coerceInClampsAndRefusesInvertedBounds() {
        // 9 is clamped down to the maximum 5, and -3 up to the minimum 1.
        assertEquals(5, RangesKt.coerceInInt(9, 1, 5));
        assertEquals(1, RangesKt.coerceInInt(-3, 1, 5));
        assertEquals(2L, RangesKt.coerceAtLeastLong(1L, 2L));
        try {
            // A minimum of 5 above a maximum of 1 throws instead of picking either bound.
            RangesKt.coerceInInt(3, 5, 1);
            fail("inverted bounds throw");
        } catch (IllegalArgumentException expected) {
        }
    }
}

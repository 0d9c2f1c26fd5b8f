/*
 * Checks the range contract of AbstractRandom.nextIntRange: results lie in [from, until) for spans
 * that are a power of two, odd, or wider than Integer.MAX_VALUE. An empty range throws
 * IllegalArgumentException in both the default and the thread-local implementation. A seeded
 * Random makes the draws repeatable, so a failure reproduces.
 */
package app.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class RandomRulesTest {

    /** A RandomBase over a seeded Random, so the draws are repeatable. */
    private static AbstractRandom seeded(long seed) {
        Random r = new Random(seed);
        return new RandomBase() {
            @Override
            public Random getImpl() {
                return r;
            }
        };
    }

    @Test
    public void rangeDrawsStayInsideForPowerOfTwoOddAndWideSpans() {
        AbstractRandom random = seeded(7);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 500; i++) {
            // 10..18 spans 8, a power of two, and -1..2 spans 3. The wide span, 4,000,000,000,
            // does not fit in an int.
            int eight = random.nextIntRange(10, 18);
            assertTrue(eight >= 10 && eight < 18);
            seen.add(eight);
            int three = random.nextIntRange(-1, 2);
            assertTrue(three >= -1 && three < 2);
            int wide = random.nextIntRange(-2_000_000_000, 2_000_000_000);
            assertTrue(wide >= -2_000_000_000 && wide < 2_000_000_000);
        }
        // All eight values of a power-of-two span come up, so the bit count is right.
        assertEquals(8, seen.size());
        // A span of one has a single possible value, 5.
        assertEquals(5, random.nextIntRange(5, 6));
    }

    @Test
    public void emptyRangeIsRefusedByBothImplementations() {
        // fail runs only if nextIntRange returns instead of throwing.
        for (AbstractRandom random : new AbstractRandom[] {AbstractRandom.Default, new app.random2.ThreadLocalRandomImpl()}) {
            try {
                random.nextIntRange(3, 3);
                fail("an empty range has no value");
            } catch (IllegalArgumentException expected) {
            }
        }
        // Default still serves a valid range after refusing the empty one.
        int v = AbstractRandom.Default.nextIntRange(1, 6);
        assertTrue(v >= 1 && v < 6);
    }
}

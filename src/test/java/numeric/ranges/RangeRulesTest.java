package numeric.ranges;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class RangeRulesTest {

    private static List<Integer> walk(IntProgressionIterator it) {
        List<Integer> out = new ArrayList<>();
        while (it.hasNext()) out.add(it.nextInt());
        return out;
    }

    @Test
    public void progressionStepsUpDownAndStopsAtLast() {
        assertArrayEquals(new Integer[] {1, 3, 5}, walk(new IntProgressionIterator(1, 5, 2)).toArray());
        assertArrayEquals(new Integer[] {5, 4, 3}, walk(new IntProgressionIterator(5, 3, -1)).toArray());
        assertArrayEquals(new Integer[] {Integer.MAX_VALUE},
                walk(new IntProgressionIterator(Integer.MAX_VALUE, Integer.MAX_VALUE, 1)).toArray());
    }

    @Test
    public void boundsAgainstTheStepAreEmptyAndThrowPastTheEnd() {
        IntProgressionIterator it = new IntProgressionIterator(5, 1, 1);
        assertFalse(it.hasNext());
        try {
            it.nextInt();
            fail("an empty progression has no next");
        } catch (NoSuchElementException expected) {
        }
    }
}

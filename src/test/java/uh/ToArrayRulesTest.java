/*
 * Feeds f_2.a and f_2.b collections whose size() disagrees with what their iterator yields, and
 * checks the arrays that come back against the items the iterator gives.
 */
package uh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class ToArrayRulesTest {

    /** A collection whose size() differs from what its iterator yields. */
    private static AbstractCollection<Object> lying(int size, Object... items) {
        List<Object> list = Arrays.asList(items);
        // The iterator comes from the fixed list, while size() returns whatever number the caller
        // passed, so the two can disagree on purpose.
        return new AbstractCollection<Object>() {
            @Override
            public Iterator<Object> iterator() {
                return list.iterator();
            }

            @Override
            public int size() {
                return size;
            }
        };
    }

    @Test
    public void theIteratorDecidesTheLengthWhenSizeIsWrong() {
        // The expected lengths follow the iterator: size 2 over five items expects all five, size
        // 5 over two items expects two, and an empty iterator expects length 0.
        assertArrayEquals(new Object[] {1, 2, 3, 4, 5}, f_2.a(lying(2, 1, 2, 3, 4, 5)));
        assertArrayEquals(new Object[] {1, 2}, f_2.a(lying(5, 1, 2)));
        assertEquals(0, f_2.a(lying(3)).length);
    }

    @Test
    public void aLargeEnoughArrayIsReusedWithANullAfterTheLastElement() {
        Object[] target = {"a", "b", "c", "d"};
        // The four-slot target has room for two items, so the same array is expected back as "x",
        // "y", then null in slot 2, with "d" left in slot 3.
        Object[] out = f_2.b(lying(2, "x", "y"), target);
        assertSame(target, out);
        assertArrayEquals(new Object[] {"x", "y", null, "d"}, out);
        // A one-slot String[] is too small for three items, so a new array is expected whose
        // runtime class is still String[].
        Object[] grown = f_2.b(lying(3, "p", "q", "r"), new String[1]);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new Object[] {"p", "q", "r"}, grown);
        Object[] emptied = {"keep", "this"};
        // With nothing to copy, slot 0 of the given array is expected to become null.
        f_2.b(lying(0), emptied);
        assertNull(emptied[0]);
    }
}

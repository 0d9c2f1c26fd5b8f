/*
 * Unit tests for collection helpers: whether addAll reports a change for both plain Iterable and
 * Collection sources, how joinToString fills left-out arguments from its mask, when
 * copyToArrayOfAny hands back its own input, and that singleWhere with a random source picks from
 * the collection or throws on empty.
 */
package app.collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import org.junit.Test;

import app.random.AbstractRandom;

public class CollectionRulesTest {

    @Test
    public void addAllSaysWhetherTheTargetChangedForBothPaths() {
        Set<String> set = new HashSet<>(Arrays.asList("a"));
        // A lambda Iterable is not a Collection, so addAll has to walk it; "a" is already present,
        // so nothing changes and the result is false.
        Iterable<String> notACollection = () -> Arrays.asList("a").iterator();
        assertFalse(CollectionsKt.addAll(set, notACollection));
        // "a" is present but "b" is new; one actual addition is enough to report true.
        assertTrue(CollectionsKt.addAll(set, () -> Arrays.asList("a", "b").iterator()));
        assertTrue(CollectionsKt.addAll(set, Arrays.asList("c")));
        // The set now holds a, b and c.
        assertEquals(3, set.size());
    }

    @Test
    public void joinToStringFillsLeftOutArgumentsFromTheMask() {
        // Only the separator is given: prefix, postfix, limit, truncated and transform are left out.
        assertEquals("a|b|c", CollectionsKt.joinToString(Arrays.asList("a", "b", "c"), "|", null, null, 0, null, null, 62, null));
        // Everything but the limit left out: the default separator and "..." after one element.
        assertEquals("a, ...", CollectionsKt.joinToString(Arrays.asList("a", "b"), null, null, null, 1, null, null, 55, null));
    }

    @Test
    public void copyToArrayOfAnyReusesOnlyARealObjectArray() {
        Object[] objects = {"x"};
        // An exact Object[] comes back as the same array when the flag is true; with false it is
        // copied.
        assertSame(objects, CollectionsJvmKt.copyToArrayOfAny(objects, true));
        assertNotSame(objects, CollectionsJvmKt.copyToArrayOfAny(objects, false));
        // A String[] passes as an Object[] but is not of that exact class, so even with true the
        // elements are copied into a new Object[].
        Object[] fromStrings = CollectionsJvmKt.copyToArrayOfAny(new String[] {"x"}, true);
        assertEquals(Object[].class, fromStrings.getClass());
        assertArrayEquals(new Object[] {"x"}, fromStrings);
    }

    @Test
    public void randomElementComesFromTheCollectionAndEmptyThrows() {
        // With a single element any random pick must return it.
        assertEquals("only", CollectionsKt.singleWhere(Collections.singletonList("only"), AbstractRandom.Default));
        try {
            // An empty collection throws NoSuchElementException rather than returning null.
            CollectionsKt.singleWhere(Collections.emptyList(), AbstractRandom.Default);
            fail("an empty collection has no element");
        } catch (NoSuchElementException expected) {
        }
    }
}

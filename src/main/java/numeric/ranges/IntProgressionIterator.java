/*
 * Walks an int arithmetic progression from first toward last by step. Emptiness is decided once in
 * the constructor, and nextInt stops by testing for exact equality with last.
 */
package numeric.ranges;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int last;
    private boolean hasMore;
    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean hasElements = true;
        // A positive step is empty when first is past last; a zero or negative step is empty when
        // first is below last. For example, (5, 3, 1) is empty, while (5, 3, -1) yields 5, 4, 3.
        if (step <= 0 ? first < last : first > last) {
            hasElements = false;
        }
        this.hasMore = hasElements;
        // When the progression is empty, next is parked on last, so the first nextInt call sees
        // value == last with hasMore false and throws.
        this.next = this.hasMore ? first : last;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // The walk relies on reaching last exactly. For (1, 3, 1), values 1 and 2 advance next,
        // and 3 clears hasMore as the final element.
        if (value == this.last) {
            if (this.hasMore) {
                this.hasMore = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + value;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }
}

/*
 * Minimal collection contract: an emptiness test, peeking one element and a membership check.
 */
package app.collections2;

public interface ElementCollection<T> {

    boolean isEmpty();

    T peek();

    boolean contains(T element);

}

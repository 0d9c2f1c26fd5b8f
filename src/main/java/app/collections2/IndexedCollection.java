/*
 * An ElementCollection that adds lookup by position, which returns an int rather than a T.
 */
package app.collections2;

public interface IndexedCollection<T> extends ElementCollection<T> {

    int getElementAt(int position);

}

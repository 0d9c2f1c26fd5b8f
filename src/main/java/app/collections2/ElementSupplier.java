/*
 * An ElementCollection that only redeclares peek() and adds nothing else.
 */
package app.collections2;

public interface ElementSupplier<T> extends ElementCollection<T> {

    @Override
    T peek();


}

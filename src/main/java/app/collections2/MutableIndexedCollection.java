package app.collections2;

/**
 * An IndexedCollection that also implements sg.b_2 and adds no members of its own.
 */
public interface MutableIndexedCollection<T> extends IndexedCollection<T>, sg.b_2 {
}

package app.collections2;

import io.reactivex.disposables.Disposable;

/**
 * An IndexedCollection that also implements Disposable and adds no members of its own.
 */
public interface MutableIndexedCollection<T> extends IndexedCollection<T>, Disposable {
}

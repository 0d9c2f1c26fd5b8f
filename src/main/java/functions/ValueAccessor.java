package functions;

import th.Function1;

/**
 * A value accessor is just a Function1 with several interfaces.
 */
public interface ValueAccessor <T, V> extends Function1<T, V>, h_2<V> {
    /**
     * Extends the raw NamedCallable, so invoke returns an unchecked Object.
     */
    interface ReadOnlyAccessor <T, V> extends NamedCallable, Function1<T, V> {
    }

    V get(T t);

    ReadOnlyAccessor<T, V> asView();
}

package functions;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;

/**
 * A value accessor is just a Function1 with several interfaces.
 */
public interface ValueAccessor <T, V> extends Function1<T, V>, KProperty<V> {
    /**
     * Extends NamedCallable of V (kotlin.Function must have the same argument on both paths), so
     * both invoke forms return V.
     */
    interface ReadOnlyAccessor <T, V> extends NamedCallable<V>, Function1<T, V> {
    }

    V get(T t);

    ReadOnlyAccessor<T, V> asView();
}

/*
 * Combines a read accessor with Kotlin's mutable property type, adding no members.
 */
package functions;

import kotlin.reflect.KMutableProperty;

public interface PropertyAccessor<T, V> extends ValueAccessor<T, V>, KMutableProperty<V> {
}

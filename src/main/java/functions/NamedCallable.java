package functions;

import kotlin.Function;

/**
 * Named Callable is also a callable.
 */
public interface NamedCallable<R>
    extends NamedInvocable<R>, Function<R> {
}

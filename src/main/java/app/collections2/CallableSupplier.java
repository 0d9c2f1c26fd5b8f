/*
 * A Callable whose call() is redeclared without a throws clause, so it has no checked exception.
 */
package app.collections2;

import java.util.concurrent.Callable;

public interface CallableSupplier<T>  extends Callable<T> {

    @Override
    T call();
}

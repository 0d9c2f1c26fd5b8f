package app.collections2;

import io.reactivex.SingleSource;

/**
 * Exposes the SingleSource backing values of type T.
 */
public interface ValueSource<T> {

    SingleSource<T> getSource();

}

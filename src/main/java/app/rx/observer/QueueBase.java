/*
 * Non-atomic base for queue-disposables whose single-value offer always throws; subclasses
 * implement the remaining queue methods.
 */
package app.rx.observer;

import io.reactivex.internal.fuseable.QueueDisposable;

public abstract class QueueBase<T> implements QueueDisposable<T> {
    @Override
    public final boolean offer(T element) {
        throw new UnsupportedOperationException("Should not be called");
    }
}

/*
 * Base for fusable queue-disposables whose state lives in the inherited AtomicInteger; both offer
 * forms always throw, so subclasses supply values through their own paths such as poll.
 */
package app.rx.observer;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.QueueDisposable;

public abstract class AtomicQueueBase<T> extends AtomicInteger implements QueueDisposable<T> {
    private static final long serialVersionUID = -1001730202384742097L;

    @Override
    public final boolean offer(T element) {
        throw new UnsupportedOperationException("Should not be called");
    }

    @Override
    public final boolean offer(T v1, T v2) {
        throw new UnsupportedOperationException("Should not be called");
    }
}

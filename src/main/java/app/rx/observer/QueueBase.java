package app.rx.observer;

import app.collections2.b_2;

public abstract class QueueBase<T> implements b_2<T> {
    /**
     * Always throws, as in AtomicQueueBase, but this base holds no atomic state.
     */
    @Override
    public final boolean f(T element) {
        throw new UnsupportedOperationException("Should not be called");
    }
}

package app.rx.observer;

import java.util.concurrent.atomic.AtomicInteger;

import app.collections2.b_2;

public abstract class AtomicQueueBase<T> extends AtomicInteger implements b_2<T> {
    private static final long serialVersionUID = -1001730202384742097L;

    /**
     * Always throws: elements reach a subclass only through its own methods.
     */
    @Override
    public final boolean f(T element) {
        throw new UnsupportedOperationException("Should not be called");
    }
}

/*
 * Emits a single value and then completion to an Observer, keeping its state in the inherited
 * AtomicInteger. The states are 0 fresh, 2 terminated, 4 disposed, 8 fusion granted, 16 fused
 * value waiting and 32 fused value taken. In fused mode, emit stores the value and signals
 * onNext(null), and the consumer then takes the value through poll.
 */
package app.rx.observer;

import io.reactivex.Observer;
import io.reactivex.plugins.RxJavaPlugins;

public class ScalarSubscription<T> extends AtomicQueueBase<T> {

    private static final long serialVersionUID = -5502432239815349361L;

    protected T value;

    protected final Observer<? super T> downstream;

    public ScalarSubscription(Observer<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void dispose() {
        set(4);
        // State 4 makes isDisposed true; emit and error then treat the source as done, because 4 &
        // 0x36 is nonzero.
        value = null;

    }

    @Override
    public final boolean isDisposed() {
        return get() == 4;
    }

    @Override
    public final T poll() {
        // Yields the value once: state 16 moves to 32, so a second poll returns null.
        if (get() == 16) {
            T v = value;
            value = null;
            lazySet(32);
            return v;
        }
        return null;
    }

    @Override
    public final int requestFusion(int requestedMode) {
        // only mode 2 can be fused
        if ((requestedMode & 2) != 0) {
            lazySet(8);
            return 2;
        }
        return 0;
    }


    public final void emit(T v) {
        int state = get();
        // skip if already terminated, disposed, or a fused value is pending or taken
        if ((state & 0x36) != 0) {
            return;
        }
        Observer<? super T> observer = downstream;

        // In state 8, which requestFusion sets, the value waits for poll(), and onNext receives null instead.
        if (state == 8) {
            value = v;
            lazySet(16);
            v = null;
        } else {
            lazySet(2);
        }
        observer.onNext(v);
        // A downstream that disposes inside onNext prevents onComplete.
        if (get() != 4) {
            observer.onComplete();
        }
    }

    public final void error(Throwable e) {
        // After emit the state is 2, 16 or 32, and each of these bits is in 0x36, so a late error
        // goes to RxJavaPlugins instead of downstream.
        if ((get() & 0x36) != 0) {
            RxJavaPlugins.onError(e);
            return;
        }
        lazySet(2);
        downstream.onError(e);
    }


    @Override
    public final boolean isEmpty() {
        // Empty unless a fused value is waiting in state 16.
        return get() != 16;
    }

    @Override
    public final void clear() {
        // State 32 makes later emit and error calls return early and poll return null.
        lazySet(32);
        value = null;
    }
}

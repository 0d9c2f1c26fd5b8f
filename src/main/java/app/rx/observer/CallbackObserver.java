/*
 * Observer that hands each signal to a supplied consumer or action and also serves as the
 * Disposable for its subscription. The upstream Disposable sits in the inherited AtomicReference.
 * onSubscribe stores it once, and onError or onComplete swap it for the DISPOSED marker so no
 * later signal reaches the callbacks. Failures inside the callbacks are routed to onError or
 * RxJavaPlugins, and fatal errors are rethrown.
 */
package app.rx.observer;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

public final class CallbackObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    private static final long serialVersionUID = -7251123623727029452L;

    final Consumer<? super T> nextConsumer;

    final Consumer<? super Throwable> errorConsumer;

    final Action completeAction;

    /**
     * Receives this observer rather than the upstream Disposable, so the caller disposes through
     * this wrapper.
     */
    final Consumer<? super Disposable> subscribeConsumer;

    public CallbackObserver(Consumer<? super T> onNext,
                            Consumer<? super Throwable> onError,
                            Action onComplete,
                            Consumer<? super Disposable> onSubscribe) {
        this.nextConsumer = onNext;
        this.errorConsumer = onError;
        this.completeAction = onComplete;
        this.subscribeConsumer = onSubscribe;
    }

    public boolean isDisposed() {
        // True after dispose() or after any terminal event, since each of these leaves the
        // DISPOSED marker.
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onError(Throwable e) {
        // This is marked disposed before the consumer runs, so a second error, or one after
        // completion, goes to RxJavaPlugins.onError.
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);

            try {
                errorConsumer.accept(e);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(new CompositeException(e, ex));
            }

        } else {
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The subscribe consumer runs only when setOnce returns true. If it throws, d is disposed and
        // the failure is routed to onError.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                subscribeConsumer.accept(this);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                d.dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void dispose() {
        // Disposes the stored upstream and leaves DISPOSED, so onNext and onComplete are dropped
        // afterwards and onError goes to RxJavaPlugins.
        DisposableHelper.dispose(this);
    }

    @Override
    public void onComplete() {
        // Unlike onError, a completion arriving after termination is silently ignored.
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);

            try {
                // A failing completion action goes to RxJavaPlugins, not to the error consumer,
                // because this observer is already marked disposed.
                completeAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                nextConsumer.accept(t);
            } catch (Throwable ex) {
                // Fatal errors are rethrown; otherwise upstream is disposed and the failure goes
                // to onError, which still finds this reference live and calls errorConsumer.
                Exceptions.throwIfFatal(ex);
                get().dispose();
                onError(ex);
            }
        }
    }
}

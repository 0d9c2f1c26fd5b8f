/*
 * SingleObserver that passes its one success value or its error to a consumer and serves as the
 * Disposable for its subscription, keeping the upstream in the inherited AtomicReference. Either
 * terminal signal marks it DISPOSED first, and failures thrown inside the consumers go to
 * RxJavaPlugins.
 */
package app.rx.observer;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

public final class ConsumerSingleObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {

    private static final long serialVersionUID = -7012088219455310787L;

    final Consumer<? super T> successConsumer;

    final Consumer<? super Throwable> errorConsumer;

    public ConsumerSingleObserver(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        this.successConsumer = onSuccess;
        this.errorConsumer = onError;
    }

    /**
     * Marks this disposed before the consumer runs. A failure of the success consumer goes to
     * RxJavaPlugins.onError and never to the error consumer.
     */
    @Override
    public void onSuccess(T value) {
        lazySet(DisposableHelper.DISPOSED);
        try {
            successConsumer.accept(value);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
        }
    }

    @Override
    public void onError(Throwable e) {
        // There is no disposed check here, so an error that arrives after onSuccess still runs
        // errorConsumer.
        lazySet(DisposableHelper.DISPOSED);
        try {
            errorConsumer.accept(e);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // Both the original error and the consumer's failure are passed on together in a
            // CompositeException.
            RxJavaPlugins.onError(new CompositeException(e, ex));
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce keeps only the first Disposable; if this observer was already disposed, the
        // incoming one is disposed.
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        // True after dispose() or after either terminal signal.
        return get() == DisposableHelper.DISPOSED;
    }
}

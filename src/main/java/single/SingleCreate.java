/*
 * Builds a Single from a SingleOnSubscribe callback. On subscribe, the observer first receives an
 * Emitter as its Disposable, then the callback runs with that same Emitter. The Emitter's atomic
 * reference holds the resource the callback registers, and swapping in DISPOSED lets exactly one
 * success or error through, whatever thread signals first.
 */
package single;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Cancellable;
import io.reactivex.internal.disposables.CancellableDisposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleCreate<T> extends Single<T> {

    final SingleOnSubscribe<T> source;

    public SingleCreate(SingleOnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(final SingleObserver<? super T> observer) {
        Emitter<T> parent = new Emitter<T>(observer);
        // The observer gets the emitter before the callback runs, so it can dispose early and the
        // callback can check isDisposed.
        observer.onSubscribe(parent);

        try {
            source.subscribe(parent);
        } catch (Throwable ex) {
            // Fatal errors are rethrown; any other exception thrown by the callback becomes an
            // error signal, or goes to the global handler if a signal already went out.
            Exceptions.throwIfFatal(ex);
            parent.onError(ex);
        }

    }

    /**
     * The atomic reference holds null, the registered resource, or DISPOSED once terminated or
     * disposed.
     */
    static final class Emitter<T>
            extends AtomicReference<Disposable>
            implements SingleEmitter<T>, Disposable {

        private static final long serialVersionUID = -2467358622224974244L;

        final SingleObserver<? super T> downstream;

        Emitter(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSuccess(T t) {
            Disposable upstream = get();
            DisposableHelper d = DisposableHelper.DISPOSED;
            if (upstream != d) {
                // getAndSet makes the terminal transition atomic, so of two racing signals only
                // the one that saw a non-DISPOSED value delivers.
                upstream = getAndSet(d);
                if (upstream != d) {
                    try {
                        // A null value is delivered downstream as a NullPointerException error
                        // rather than as a success.
                        if (t == null) {
                            downstream.onError(new NullPointerException("onSuccess called with null. Null values are generally not allowed in 2.x operators and sources."));
                        } else {
                            downstream.onSuccess(t);
                        }
                    } finally {
                        // The finally block releases the registered resource even if the
                        // downstream observer throws.
                        if (upstream != null) {
                            upstream.dispose();
                        }
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!tryOnError(e)) {
                // An error arriving after termination or disposal cannot reach downstream, so it
                // goes to the RxJavaPlugins global error handler.
                RxJavaPlugins.onError(e);
            }
        }

        /**
         * Returns false, without delivering, when the emitter is already terminated or disposed;
         * onError uses this to route the error elsewhere.
         */
        public boolean tryOnError(Throwable e) {
            if (e == null) {
                e = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
            }

            Disposable upstream = get();
            DisposableHelper d = DisposableHelper.DISPOSED;
            if (upstream != d) {
                upstream = getAndSet(d);

                if (upstream != d) {
                    try {
                        downstream.onError(e);
                    } finally {
                        if (upstream != null) {
                            upstream.dispose();
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void setDisposable(Disposable d) {
            // DisposableHelper.set disposes any previously registered resource, and disposes the
            // new one at once if the emitter is already disposed.
            DisposableHelper.set(this, d);
        }

        @Override
        public void setCancellable(Cancellable c) {
            setDisposable(new CancellableDisposable(c));
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public String toString() {
            // The superclass toString shows the reference's current content, for example the
            // registered resource or DISPOSED.
            return String.format("%s{%s}", Emitter.class.getSimpleName(), super.toString());
        }
    }

}

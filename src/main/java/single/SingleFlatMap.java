/*
 * Maps a Single's success value to another SingleSource and relays that inner source's result. One
 * FlatMapObserver subscribes upstream and keeps, in its atomic reference, the current Disposable.
 * This is first the upstream one, then the inner one, so disposing the observer handed to
 * downstream cancels whichever stage is active. Errors from either stage and from the mapper go
 * straight downstream.
 */
package single;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;

public final class SingleFlatMap<T, R> extends Single<R> {

    final Function<? super T, ? extends SingleSource<? extends R>> mapper;
    final SingleSource<? extends T> source;

    public SingleFlatMap(SingleSource<? extends T> source,
                         Function<? super T, ? extends SingleSource<? extends R>> mapper) {
        this.mapper = mapper;
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super R> observer) {
        source.subscribe(new FlatMapObserver<T, R>(observer, mapper));
    }

    static  final class FlatMapObserver<T, R>
            extends AtomicReference<Disposable>
            implements SingleObserver<T>, Disposable{

        private static final long serialVersionUID = 3258103020495908596L;

        final SingleObserver<? super R> downstream;

        final Function<? super T, ? extends SingleSource<? extends R>> mapper;

        FlatMapObserver(SingleObserver<? super R> actual, Function<? super T, ? extends SingleSource<? extends R>> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void onSuccess(T value) {
            SingleSource<? extends R> ss;

            try {
                // A mapper that returns null yields a NullPointerException with this message,
                // which reaches downstream as an error.
                ss = ObjectHelper.requireNonNull(mapper.apply(value), "The single returned by the mapper is null");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                downstream.onError(e);
                return;
            }

            // If downstream disposed while the mapper ran, the inner source is never subscribed.
            if (!isDisposed()) {
                ss.subscribe(new InnerSuccessObserver<R>(this, downstream));
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce accepts only the first upstream Disposable; a second one is disposed and
            // reported through RxJavaPlugins, and downstream receives this observer only once.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        static final class InnerSuccessObserver<R> implements SingleObserver<R> {

            /**
             * This is the outer FlatMapObserver itself, shared so the inner subscription can take
             * over its reference slot.
             */
            final AtomicReference<Disposable> parent;
            final SingleObserver<? super R> downstream;

            InnerSuccessObserver(AtomicReference<Disposable> parent, SingleObserver<? super R> downstream) {
                this.parent = parent;
                this.downstream  = downstream;
            }

            @Override
            public void onSuccess(R value) {
                downstream.onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // replace installs the inner Disposable without disposing the finished upstream
                // one; if the parent is already disposed, the inner one is disposed at once.
                DisposableHelper.replace(parent, d);
            }
        }
    }
}

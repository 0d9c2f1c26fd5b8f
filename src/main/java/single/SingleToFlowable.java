package single;

import pg.Flowable;
import pg.SingleObserver;
import pg.SingleSource;
import pg.Subscriber;
import sg.Disposable;
import vg.DisposableHelper;
import app.rx.observer.d_2;

/**
 * Adapts a Single source to a Flowable Subscriber.
 */
public final class SingleToFlowable<T> extends Flowable<T> {

    final SingleSource<? extends T> source;

    /**
     * Creates a SingleToFlowable instance with the given SingleSource.
     */
    public SingleToFlowable(SingleSource<? extends T> source) {
        this.source = source;
    }

    /**
     * Returns a new observer bound to the given subscriber, one per subscription.
     */
    public static <T> SingleObserver<T> createObserver(final Subscriber<? super T> s) {
        return new ToFlowableObserver<>(s);
    }

    @Override
    public void subscribeActual(final Subscriber<? super T> s) {
        source.subscribe(createObserver(s));
    }

    static final class ToFlowableObserver<T>
            extends d_2<T>
            implements SingleObserver<T> {

        private static final long serialVersionUID = 3786543492451018833L;

        Disposable upstream;

        ToFlowableObserver(Subscriber<? super T> downstream) {
            super(downstream);
        }

        @Override
        public void onSuccess(T value) {
            h(value);
        }

        @Override
        public void onError(Throwable e) {
            i(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only the first disposable is kept. A later one is rejected by validate.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                q.onSubscribe(this);
            }
        }

        @Override
        public void d() {
            super.d();
            // Uses the disposable stored in onSubscribe, so that call must have happened first.
            upstream.dispose();
        }
    }
}

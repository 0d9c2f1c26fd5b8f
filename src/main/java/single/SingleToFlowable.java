/*
 * Exposes a Single as a Flowable of at most one item. ToFlowableObserver acts both as the Single
 * observer and as the Subscription given to the Subscriber. A success value is held by
 * DeferredScalarSubscription until the Subscriber requests, then emitted with a completion; an
 * error goes straight through.
 */
package single;

import io.reactivex.Flowable;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import org.reactivestreams.Subscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.subscriptions.DeferredScalarSubscription;

public final class SingleToFlowable<T> extends Flowable<T> {

    final SingleSource<? extends T> source;

    /**
     * Creates a SingleToFlowable instance with the given SingleSource.
     */
    public SingleToFlowable(SingleSource<? extends T> source) {
        this.source = source;
    }

    /**
     * Public so other code can wrap a Subscriber as a Single observer without building the
     * Flowable.
     */
    public static <T> SingleObserver<T> createObserver(final Subscriber<? super T> s) {
        return new ToFlowableObserver<>(s);
    }

    @Override
    public void subscribeActual(final Subscriber<? super T> s) {
        source.subscribe(createObserver(s));
    }

    static final class ToFlowableObserver<T>
            extends DeferredScalarSubscription<T>
            implements SingleObserver<T> {

        private static final long serialVersionUID = 3786543492451018833L;

        Disposable upstream;

        ToFlowableObserver(Subscriber<? super T> downstream) {
            super(downstream);
        }

        @Override
        public void onSuccess(T value) {
            // complete emits the value and onComplete once demand exists, or stores it until the
            // first request.
            complete(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second upstream Disposable, disposing it and reporting through
            // RxJavaPlugins, so the Subscriber's onSubscribe is called only once.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void cancel() {
            // The subscription state is cancelled first so a stored value is dropped, then the
            // upstream Single is disposed.
            super.cancel();
            upstream.dispose();
        }
    }
}

/*
 * Subscribes to a Single on a Scheduler's thread. Downstream gets the SubscribeOnObserver at once;
 * the scheduler then runs it, and its run subscribes the source with itself as observer. Signals
 * are forwarded on whatever thread the source emits from.
 */
package single;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.SequentialDisposable;

public final class SingleSubscribeOn<T> extends Single<T> {

    final SingleSource<? extends T> source;

    final Scheduler scheduler;

    public SingleSubscribeOn(SingleSource<? extends T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(observer, source);
        // Downstream holds the parent before scheduling, so it can dispose even before the source
        // is subscribed.
        observer.onSubscribe(parent);

        Disposable f = scheduler.scheduleDirect(parent);
        // The scheduled task is kept so that dispose can cancel it; disposing before run means the
        // source is never subscribed.
        parent.task.replace(f);
    }

    static final class SubscribeOnObserver<T> extends AtomicReference<Disposable>
            implements SingleObserver<T>, Disposable, Runnable {

        private static final long serialVersionUID = 7000911171163930287L;

        final SingleObserver<? super T> downstream;

        /**
         * Holds the scheduled subscription task, separate from the upstream Disposable kept in the
         * atomic reference itself.
         */
        final SequentialDisposable task;

        final SingleSource<? extends T> source;

        SubscribeOnObserver(SingleObserver<? super T> downstream, SingleSource<? extends T> source) {
            this.downstream = downstream;
            this.source = source;
            this.task = new SequentialDisposable();
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Not forwarded downstream, which already received this observer; setOnce keeps only
            // the first upstream Disposable.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            // Both the upstream Disposable and the scheduled task are disposed, covering a dispose
            // before and after the source is subscribed.
            DisposableHelper.dispose(this);
            task.dispose();
        }

        @Override
        public void run() {
            source.subscribe(this);
        }
    }

}

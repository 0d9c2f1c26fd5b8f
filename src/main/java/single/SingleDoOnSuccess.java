/*
 * Runs a side-effect consumer on each success value before passing the value downstream. Errors
 * and the upstream Disposable pass straight through, and the wrapper keeps no state.
 */
package single;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

public final class SingleDoOnSuccess<T> extends  Single<T> {

    final SingleSource<T> source;

    final Consumer<? super T> onSuccessAction;

    public SingleDoOnSuccess(SingleSource<T> source,
                             Consumer<? super T> onSuccessAction) {
        this.source = source;
        this.onSuccessAction = onSuccessAction;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new DoOnSuccessObserver(observer));
    }

    final class DoOnSuccessObserver implements SingleObserver<T> {
        final SingleObserver<? super T> downstream;

        DoOnSuccessObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSuccess(T t) {
            try {
                // If the consumer throws, the value is not delivered and downstream receives the
                // exception as its error instead; fatal errors are rethrown.
                onSuccessAction.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                downstream.onError(ex);
                return;
            }
            downstream.onSuccess(t);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }
    }
}

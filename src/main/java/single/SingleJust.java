package single;

import pg.Single;
import pg.SingleObserver;
import sg.Disposables;

public final class SingleJust<T> extends Single<T> {

    final T value;

    public SingleJust(T value) {
        this.value = value;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        // Emits the stored value at once, on the subscribing thread, exactly as given.
        observer.onSubscribe(Disposables.a());
        observer.onSuccess(value);
    }
}

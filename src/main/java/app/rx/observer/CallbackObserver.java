package app.rx.observer;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackObserver<T> extends AtomicReference<sg.b_2> implements pg.d_2<T>, sg.b_2 {

    private static final long serialVersionUID = -7251123623727029452L;

    final ug.d_2<? super T> nextConsumer;

    final ug.d_2<? super Throwable> errorConsumer;

    final ug.a_2 completeAction;

    final ug.d_2<? super sg.b_2> subscribeConsumer;

    public CallbackObserver(ug.d_2<? super T> onNext,
                            ug.d_2<? super Throwable> onError,
                            ug.a_2 onComplete,
                            ug.d_2<? super sg.b_2> onSubscribe) {
        this.nextConsumer = onNext;
        this.errorConsumer = onError;
        this.completeAction = onComplete;
        this.subscribeConsumer = onSubscribe;
    }

    public boolean isDisposed() {
        return get() == vg.b_2.DISPOSED;
    }

    @Override
    public void b(Throwable e) {
        // This is marked disposed before the consumer runs, so a second error, or one after
        // completion, goes to eh.a_2.l.
        if (!isDisposed()) {
            lazySet(vg.b_2.DISPOSED);

            try {
                errorConsumer.a(e);
            } catch (Throwable ex) {
                tg.b_2.b(ex);
                eh.a_2.l(new tg.a_2(e, ex));
            }

        } else {
            eh.a_2.l(e);
        }
    }

    @Override
    public void c(sg.b_2 d) {
        // The subscribe consumer runs only when h returns true. If it throws, d is disposed and
        // the failure is routed to b.
        if (vg.b_2.h(this, d)) {
            try {
                subscribeConsumer.a(this);
            } catch (Throwable ex) {
                tg.b_2.b(ex);
                d.d();
                b(ex);
            }
        }
    }

    @Override
    public void d() {
        vg.b_2.c(this);
    }

    @Override
    public void e() {
        if (!isDisposed()) {
            lazySet(vg.b_2.DISPOSED);

            try {
                completeAction.run();
            } catch (Throwable ex) {
                tg.b_2.b(ex);
                eh.a_2.l(ex);
            }
        }
    }

    @Override
    public void f(T t) {
        if (!isDisposed()) {
            try {
                nextConsumer.a(t);
            } catch (Throwable ex) {
                tg.b_2.b(ex);
                get().d();
                b(ex);
            }
        }
    }
}

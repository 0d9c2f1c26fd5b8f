package app.rx.observer;

import java.util.concurrent.atomic.AtomicReference;

import pg.h_2;

public final class ConsumerSingleObserver<T> extends AtomicReference<sg.b_2> implements h_2<T>, sg.b_2 {

    private static final long serialVersionUID = -7012088219455310787L;

    final ug.d_2<? super T> successConsumer;

    final ug.d_2<? super Throwable> errorConsumer;

    public ConsumerSingleObserver(ug.d_2<? super T> onSuccess, ug.d_2<? super Throwable> onError) {
        this.successConsumer = onSuccess;
        this.errorConsumer = onError;
    }

    /**
     * Marks this disposed before the consumer runs. A failure of the success consumer goes to
     * eh.a_2.l and never to the error consumer.
     */
    @Override
    public void a(T value) {
        lazySet(vg.b_2.DISPOSED);
        try {
            successConsumer.a(value);
        } catch (Throwable ex) {
            tg.b_2.b(ex);
            eh.a_2.l(ex);
        }
    }

    @Override
    public void b(Throwable e) {
        lazySet(vg.b_2.DISPOSED);
        try {
            errorConsumer.a(e);
        } catch (Throwable ex) {
            tg.b_2.b(ex);
            // Both the original error and the consumer's failure are passed on together in a
            // tg.a_2.
            eh.a_2.l(new tg.a_2(e, ex));
        }
    }

    @Override
    public void c(sg.b_2 d) {
        vg.b_2.h(this, d);
    }

    @Override
    public void d() {
        vg.b_2.c(this);
    }
}

/*
 * Checks how CallbackObserver, ConsumerSingleObserver and ScalarSubscription handle failing
 * callbacks and repeated signals. An error that cannot reach a consumer goes to the global RxJava
 * error handler. Each test replaces that handler with a list and restores it afterwards, so the
 * assertions read undeliverable errors in the order they arrived.
 */
package app.rx.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;

public class ObserverRulesTest {

    private final List<Throwable> undeliverable = new ArrayList<>();

    @Before
    public void catchUndeliverable() {
        // The handler is process-wide, so reset in the @After keeps it from outliving these tests.
        RxJavaPlugins.setErrorHandler(undeliverable::add);
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    @Test
    public void callbackObserverDisposesUpstreamWhenOnNextFailsAndDropsLaterSignals() {
        List<Object> seen = new ArrayList<>();
        // The onNext consumer always throws. The test expects the observer to dispose upstream and
        // pass that exception to the error consumer.
        CallbackObserver<String> o = new CallbackObserver<>(
                v -> { throw new IllegalStateException(v); }, seen::add, () -> seen.add("done"), d -> { });
        Disposable upstream = Disposables.empty();
        o.onSubscribe(upstream);
        o.onNext("x");
        assertTrue(upstream.isDisposed());
        assertTrue(o.isDisposed());
        assertEquals(1, seen.size());
        assertTrue(seen.get(0) instanceof IllegalStateException);
        // After disposal, onComplete is dropped. A second onError goes to the plugin handler
        // wrapped in another exception, whose cause carries the message.
        o.onComplete();
        o.onError(new RuntimeException("second"));
        assertEquals(1, seen.size());
        assertEquals("second", undeliverable.get(0).getCause().getMessage());
    }

    @Test
    public void consumerSingleObserverRoutesConsumerFailuresToPlugins() {
        List<Throwable> errors = new ArrayList<>();
        ConsumerSingleObserver<String> o = new ConsumerSingleObserver<>(
                v -> { throw new IllegalStateException(); }, errors::add);
        o.onSubscribe(Disposables.empty());
        // A throwing success consumer disposes the observer and goes to the plugin handler, not to
        // the error consumer.
        o.onSuccess("a");
        assertTrue(o.isDisposed());
        assertTrue(errors.isEmpty());
        assertTrue(undeliverable.get(0) instanceof IllegalStateException);

        ConsumerSingleObserver<String> failing = new ConsumerSingleObserver<>(
                v -> { }, e -> { throw new IllegalArgumentException(); });
        // When the error consumer itself throws, the handler receives the original and the new
        // exception together as one CompositeException.
        failing.onError(new ArithmeticException());
        assertTrue(undeliverable.get(1) instanceof CompositeException);
    }

    @Test
    public void scalarSubscriptionEmitsOnceAndHoldsTheValueWhenFused() {
        TestObserver<String> to = new TestObserver<>();
        ScalarSubscription<String> s = new ScalarSubscription<>(to);
        // Only the first emit is delivered, followed by completion. The second emit is ignored,
        // and the late error lands in the handler.
        to.onSubscribe(s);
        s.emit("a");
        s.emit("b");
        s.error(new RuntimeException());
        to.assertResult("a");
        assertEquals(1, undeliverable.size());

        List<String> nexts = new ArrayList<>();
        ScalarSubscription<String> fused = new ScalarSubscription<>(new TestObserver<String>() {
            @Override
            public void onNext(String t) {
                nexts.add(t);
            }
        });
        // Requesting mode 3 (any fusion) is granted as 2 (async). In fused mode, emit sends a null
        // onNext as a signal and keeps the value for poll, which returns it once and then null.
        assertEquals(2, fused.requestFusion(3));
        fused.emit("v");
        assertNull(nexts.get(0));
        assertEquals("v", fused.poll());
        assertNull(fused.poll());
        assertTrue(fused.isEmpty());
    }
}

/*
 * Tests this package's Single operator classes against RxJava 2 rules: one terminal event, null
 * values and thrown exceptions turned into errors, disposal stopping delivery, and scheduler hops.
 * Before each test an RxJavaPlugins handler collects errors that can no longer reach an observer.
 * After each test the plugins are reset so default handling returns. SingleJust and Single.error
 * serve as sources throughout.
 */
package single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposables;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subscribers.TestSubscriber;

public class SingleOperatorRulesTest {

    /**
     * Collects errors passed to the plugin handler; the count is checked after a late onError.
     */
    private final List<Throwable> undeliverable = new ArrayList<>();

    @Before
    public void catchUndeliverable() {
        RxJavaPlugins.setErrorHandler(undeliverable::add);
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    @Test
    public void createDeliversOnceAndTurnsNullAndThrowsIntoErrors() {
        Disposable resource = Disposables.empty();
        TestObserver<String> ok = new SingleCreate<String>(e -> {
            // The emitter disposes this resource when the Single terminates.
            e.setDisposable(resource);
            e.onSuccess("a");
            // tryOnError returns false after success and does not route the error to the plugin.
            assertFalse(e.tryOnError(new IllegalStateException("late")));
            // onError after success goes to the plugin handler, which gives the one collected
            // error counted below.
            e.onError(new IllegalStateException("late2"));
        }).test();
        ok.assertResult("a");
        assertTrue(resource.isDisposed());
        assertEquals(1, undeliverable.size());

        // Emitting null is turned into a NullPointerException error.
        new SingleCreate<String>(e -> e.onSuccess(null)).test().assertFailure(NullPointerException.class);
        // An exception thrown inside the subscribe callback reaches the observer as onError.
        new SingleCreate<String>(e -> { throw new IllegalArgumentException(); }).test()
                .assertFailure(IllegalArgumentException.class);
    }

    @Test
    public void disposedObserverOfCreateGetsNothing() {
        AtomicReference<SingleEmitter<String>> emitter = new AtomicReference<>();
        // emitter::set keeps the emitter so the test can call it after disposal.
        TestObserver<String> to = new SingleCreate<String>(emitter::set).test();
        // Disposing the observer disposes the emitter as well.
        to.dispose();
        assertTrue(emitter.get().isDisposed());
        emitter.get().onSuccess("x");
        assertFalse(emitter.get().tryOnError(new Exception()));
        // assertEmpty means only onSubscribe was seen, with no value and no error.
        to.assertEmpty();
    }

    @Test
    public void flatMapRelaysInnerResultAndErrors() {
        new SingleFlatMap<Integer, String>(new SingleJust<>(2), v -> new SingleJust<>("v" + v)).test()
                .assertResult("v2");
        // A mapper that returns null yields a NullPointerException.
        new SingleFlatMap<Integer, String>(new SingleJust<>(2), v -> null).test()
                .assertFailure(NullPointerException.class);
        AtomicBoolean mapped = new AtomicBoolean();
        new SingleFlatMap<Integer, String>(Single.<Integer>error(new IllegalStateException()), v -> {
            mapped.set(true);
            return new SingleJust<>("never");
        }).test().assertFailure(IllegalStateException.class);
        // The source failed, so the mapper never ran.
        assertFalse(mapped.get());
        // An error from the inner Single is passed on to the observer.
        new SingleFlatMap<Integer, String>(new SingleJust<>(1), v -> Single.error(new ArithmeticException()))
                .test().assertFailure(ArithmeticException.class);
    }

    @Test
    public void doOnSuccessFailureReplacesTheValue() {
        List<String> seen = new ArrayList<>();
        new SingleDoOnSuccess<>(new SingleJust<>("a"), seen::add).test().assertResult("a");
        // The callback saw the value exactly once.
        assertEquals("[a]", seen.toString());
        // A throwing callback turns the success into a failure.
        new SingleDoOnSuccess<String>(new SingleJust<>("a"), v -> { throw new IllegalStateException(); })
                .test().assertFailure(IllegalStateException.class);
    }

    @Test
    public void observeOnDeliversOnTheSchedulerThread() throws InterruptedException {
        String caller = Thread.currentThread().getName();
        AtomicReference<String> thread = new AtomicReference<>();
        // doOnSuccess records the thread that delivers the value.
        TestObserver<String> to = new SingleObserveOn<>(new SingleJust<>("a"), Schedulers.single())
                .doOnSuccess(v -> thread.set(Thread.currentThread().getName())).test();
        // Delivery is asynchronous, so the test waits up to five seconds.
        to.awaitDone(5, TimeUnit.SECONDS).assertResult("a");
        // The value arrives on the scheduler's thread, not the calling thread.
        assertFalse(caller.equals(thread.get()));

        // Errors also switch threads and arrive.
        new SingleObserveOn<String>(Single.error(new IllegalStateException()), Schedulers.single()).test()
                .awaitDone(5, TimeUnit.SECONDS).assertFailure(IllegalStateException.class);
    }

    @Test
    public void subscribeOnSubscribesOnlyWhenTheSchedulerRunsAndNotAfterDispose() {
        TestScheduler scheduler = new TestScheduler();
        AtomicBoolean subscribed = new AtomicBoolean();
        Single<String> source = new SingleJust<>("a").doOnSubscribe(d -> subscribed.set(true));

        // Subscribing to the source is queued on the scheduler, so nothing happens until
        // triggerActions runs it.
        TestObserver<String> to = new SingleSubscribeOn<>(source, scheduler).test();
        assertFalse(subscribed.get());
        scheduler.triggerActions();
        to.assertResult("a");

        subscribed.set(false);
        // Disposing before the scheduler runs cancels the queued subscribe, so the source is never
        // subscribed.
        TestObserver<String> disposed = new SingleSubscribeOn<>(source, scheduler).test();
        disposed.dispose();
        scheduler.triggerActions();
        assertFalse(subscribed.get());
        disposed.assertEmpty();
    }

    @Test
    public void toFlowableEmitsOnRequestAndCancelDisposesTheSingle() {
        // test(0) requests nothing, so the value is held back.
        TestSubscriber<String> ts = new SingleToFlowable<>(new SingleJust<>("a")).test(0);
        ts.assertEmpty();
        // Requesting one item delivers the value and completes.
        ts.request(1);
        ts.assertResult("a");

        new SingleToFlowable<String>(Single.error(new IllegalStateException())).test()
                .assertFailure(IllegalStateException.class);

        AtomicReference<SingleEmitter<String>> emitter = new AtomicReference<>();
        TestSubscriber<String> cancelled = new SingleToFlowable<>(new SingleCreate<String>(emitter::set)).test();
        // Cancelling the subscriber disposes the Single's emitter upstream.
        cancelled.cancel();
        assertTrue(emitter.get().isDisposed());
    }
}

/*
 * Unit tests for the coroutine start helpers. Plain Function2 lambdas play the suspend blocks, and
 * a Recorder continuation notes each resumeWith. An unintercepted start must resume the completion
 * with the block's value or a Result.Failure, and must stay silent when the block returns the
 * suspended marker. An undispatched start on a ScopeCoroutine must return the value or throw the
 * block's exception. A cancellable start must run the block, and a failing start must be both
 * delivered to the completion and rethrown.
 */
package app.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.internal.ScopeCoroutine;

public class CoroutineStartRulesTest {

    /** Records what it is resumed with. */
    private static final class Recorder implements Continuation<Object> {
        /**
         * Last raw object passed to resumeWith: either the plain value or a kotlin Result.Failure
         * wrapper.
         */
        Object result;
        /**
         * Counts resumes so a test can prove that none happened.
         */
        int resumes;

        @Override
        public CoroutineContext getContext() {
            // An empty context has no dispatcher, so nothing intercepts or delays the resume.
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            this.result = result;
            resumes++;
        }
    }

    /**
     * Acts as a suspend block that finishes at once with value, ignoring its receiver and
     * continuation.
     */
    private static Function2<Object, Continuation<? super Object>, Object> returning(Object value) {
        return (receiver, continuation) -> value;
    }

    /**
     * Acts as a suspend block that fails at once with e.
     */
    private static Function2<Object, Continuation<? super Object>, Object> throwing(RuntimeException e) {
        return (receiver, continuation) -> {
            throw e;
        };
    }

    @Test
    public void uninterceptedResumesWithValueOrFailureButNotWhenSuspended() {
        Recorder done = new Recorder();
        CoroutineUndispatchedKt.startCoroutineUnintercepted(returning("v"), null, done);
        assertEquals("v", done.result);

        Recorder failed = new Recorder();
        IllegalStateException boom = new IllegalStateException("boom");
        CoroutineUndispatchedKt.startCoroutineUnintercepted(throwing(boom), null, failed);
        // The exception is not thrown to the caller but handed to resumeWith inside a
        // Result.Failure; the test reads its exception field to prove it is the same object.
        assertSame(boom, ((Result.Failure) failed.result).exception);

        Recorder suspended = new Recorder();
        // COROUTINE_SUSPENDED means the block will resume by itself later, so the start must not
        // resume the completion now.
        CoroutineUndispatchedKt.startCoroutineUnintercepted(returning(IntrinsicsKt.getCOROUTINE_SUSPENDED()), null, suspended);
        assertEquals(0, suspended.resumes);
    }

    @Test
    public void undispatchedResultReturnsTheValueOrThrowsTheFailure() {
        // The ScopeCoroutine wraps a Recorder as its continuation; the block's value comes back as
        // the call's return value.
        ScopeCoroutine<Object> scope = new ScopeCoroutine<>(EmptyCoroutineContext.INSTANCE, new Recorder());
        assertEquals("v", CoroutineUndispatchedKt.startCoroutineUndispatchedResult(scope, null, returning("v")));

        IllegalStateException boom = new IllegalStateException("boom");
        try {
            // Here the failure comes out of the start call itself rather than through a
            // continuation.
            CoroutineUndispatchedKt.startCoroutineUndispatchedResult(
                    new ScopeCoroutine<>(EmptyCoroutineContext.INSTANCE, new Recorder()), null, throwing(boom));
            fail("the block's failure reaches the caller");
        } catch (IllegalStateException e) {
            assertSame(boom, e);
        }
    }

    @Test
    public void cancellableStartRunsTheBlockAndAFailedStartIsDeliveredThenRethrown() {
        Recorder done = new Recorder();
        // Receiver and last argument are null; the block completes synchronously, so the Recorder
        // already holds "ran" when the call returns.
        CoroutineStartKt.startCoroutineCancellable(returning("ran"), null, done, null);
        assertEquals("ran", done.result);

        Recorder completion = new Recorder();
        IllegalStateException boom = new IllegalStateException("start failed");
        // A continuation whose resume always throws, so starting through it fails.
        Continuation<Object> broken = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                throw boom;
            }
        };
        try {
            CoroutineStartKt.startCoroutineUnit((Continuation) broken, completion);
            fail("the start failure is rethrown");
        } catch (IllegalStateException e) {
            assertSame(boom, e);
        }
        // Before rethrowing, the start delivered the failure to the completion as a
        // Result.Failure.
        assertTrue(completion.result instanceof Result.Failure);
    }
}

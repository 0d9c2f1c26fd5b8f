/*
 * Starts coroutines by resuming an intercepted continuation with Unit through Kotlin's cancellable
 * dispatch path. startCoroutineCancellable first builds the coroutine from a suspending function
 * and its receiver, while startCoroutineUnit resumes a continuation it is given. If starting
 * throws, the throwable goes to the completion continuation as a failure and is then rethrown to
 * the caller without a checked declaration. The $default variant applies Kotlin's default-argument
 * mask before delegating.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public final class CoroutineStartKt {
    private static final void resumeWithException(Continuation<?> continuation, Throwable throwable) {
        try {
            Result.Companion companion = Result.Companion;
            // The completion receives the failure first; the throw that follows sends the same
            // throwable to the caller through the catch below.
            continuation.resumeWith(ResultKt.createFailure(throwable));
            throw throwable;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    public static final void startCoroutineUnit(Continuation<? super Unit> continuation, Continuation<?> completion) {
        try {
            // intercepted wraps the continuation with its context's dispatcher, so the resume runs
            // where the dispatcher decides.
            Continuation continuationIntercepted = IntrinsicsKt.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            Unit unit = Unit.INSTANCE;
            // No cancellation handler is supplied.
            DispatchedContinuationKt.resumeCancellableWith(continuationIntercepted, unit, null);
        } catch (Throwable throwable) {
            resumeWithException(completion, throwable);
        }
    }

    public static final <R, T> void startCoroutineCancellable(Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2, R receiver, Continuation<? super T> continuation, Function1<? super Throwable, Unit> function1) {
        try {
            // The coroutine is only created here; its body starts running on the resume below.
            Continuation continuationIntercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function2, receiver, continuation));
            Result.Companion companion = Result.Companion;
            Unit unit = Unit.INSTANCE;
            // function1 is passed along as the handler run if the coroutine is cancelled.
            DispatchedContinuationKt.resumeCancellableWith(continuationIntercepted, unit, function1);
        } catch (Throwable throwable) {
            resumeWithException(continuation, throwable);
        }
    }

    public static void startCoroutineCancellableDefaults$default(Function2 function2, Object receiver, Continuation continuation, Function1 function1, int mask, Object marker) {
        // Bit 4 marks the handler as left out, so Kotlin's default null is used.
        if ((mask & 4) != 0) {
            function1 = null;
        }
        startCoroutineCancellable(function2, receiver, continuation, function1);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // The cast is erased at run time, so any throwable, checked or not, leaves unchanged; the
        // return type lets callers write throw.
        throw (T) throwable;
    }
}

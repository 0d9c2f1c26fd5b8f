/*
 * Runs a suspending function at once on the calling thread, without dispatching.
 * startCoroutineUnintercepted invokes the function with the continuation's thread context
 * installed, then resumes the continuation with the result unless the function suspended.
 * startCoroutineUndispatchedResult runs the block with the scope coroutine as its continuation and
 * completes that coroutine with the outcome. It then returns the value, returns the suspended
 * marker, or throws the failure cause.
 */
package app.coroutines;

import kotlin.jvm.internal.TypeIntrinsics;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.DebugKt;
import kotlinx.coroutines.JobSupportKt;

import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.internal.StackTraceRecoveryKt;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class CoroutineUndispatchedKt {
    public static final <R, T> void startCoroutineUnintercepted(Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2, R receiver, Continuation<? super T> continuation) {
        // The probed continuation is the one passed to the function and resumed afterward.
        Continuation wrappedContinuation = DebugProbesKt.probeCoroutineCreated(continuation);
        Object result;
        try {
            CoroutineContext context = continuation.getContext();
            // Installs the context's thread-local elements for the call; the finally restores the
            // old state even when the function throws.
            Object oldThreadState = ThreadContextKt.updateThreadContext(context, null);
            try {
                // Runs the body until its first suspension or its end; the arity check confirms a
                // two-argument function.
                result = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(function2, 2)).invoke(receiver, wrappedContinuation);
            } finally {
                ThreadContextKt.restoreThreadContext(context, oldThreadState);
            }
        } catch (Throwable throwable) {
            Result.Companion companion2 = Result.Companion;
            // A throw at start is delivered to the continuation as a failure instead of reaching
            // the caller.
            result = ResultKt.createFailure(throwable);
            wrappedContinuation.resumeWith(result);
            return;
        }
        // A suspended body resumes the continuation itself later, so resuming here as well would
        // resume it twice.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return;
        }
        Result.Companion companion = Result.Companion;
        // A value returned without suspending is delivered at once.
        wrappedContinuation.resumeWith(result);
    }

    public static final <T, R> Object startCoroutineUndispatchedResult(ScopeCoroutine<? super T> scopeCoroutine, R receiver, Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2) {
        Object result;
        Object state;
        try {
            try {
                // The scope coroutine is passed as the continuation, so a later resume completes
                // it.
                result = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(function2, 2)).invoke(receiver, scopeCoroutine);
            } catch (Throwable throwable) {
                // The throw becomes a CompletedExceptionally, so it passes through the same makeCompletingOnce
                // completion step as a normal result.
                result = new CompletedExceptionally(throwable, false);
            }
            // Both a suspended call and a COMPLETING_WAITING_CHILDREN state make the caller see the suspended marker.
            if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED() && (state = scopeCoroutine.makeCompletingOnce$kotlinx_coroutines_core(result)) != JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                // A failed completion throws its cause to the caller.
                if (state instanceof CompletedExceptionally) {
                    Throwable cause = ((CompletedExceptionally) state).cause;
                    Continuation<? super T> continuation = scopeCoroutine.uCont;
                    // The cause is passed through recoverStackTrace only when stack-trace recovery is on and
                    // the continuation is a CoroutineStackFrame. Otherwise it is thrown as is.
                    throw ((!DebugKt.getRECOVER_STACK_TRACES() || !(continuation instanceof CoroutineStackFrame)) ? cause : StackTraceRecoveryKt.recoverStackTrace(cause, continuation));
                }
                // unboxState unwraps a boxed incomplete state into the plain result value.
                return JobSupportKt.unboxState(state);
            }
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        } catch (Throwable undeclared) {
            // Any throwable is rethrown without a checked declaration.
            throw rethrowUnchecked(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // The cast is erased at run time, so any throwable leaves unchanged; the return type lets
        // callers write throw.
        throw (T) throwable;
    }
}

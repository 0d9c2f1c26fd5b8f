package app.coroutines;

import app.checks.FunctionArity;

import app.continuation.Continuation;
import app.continuation.CoroutineContext;

import app.core.Outcome;
import app.core.ResultKt;

import app.frames.ContinuationWrapper;
import app.frames.StackFrame;

import app.functions.Function2;

import app.intrinsics.IntrinsicsKt;

import app.jobs.CompletedExceptionally;
import app.jobs.DebugFlags;
import app.jobs.Symbols;

import kotlinx.coroutines.internal.d0_2;
import kotlinx.coroutines.internal.g0_2;
import kotlinx.coroutines.internal.l0_2;

public final class CoroutineUndispatchedKt {
    /**
     * Runs function2 at once on the calling thread, with no dispatch. A synchronous result or
     * throwable resumes the wrapped continuation directly.
     */
    public static final <R, T> void startCoroutineUnintercepted(Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2, R receiver, Continuation<? super T> continuation) {
        Continuation wrappedContinuation = ContinuationWrapper.wrapContinuation(continuation);
        Object result;
        try {
            CoroutineContext context = continuation.getContext();
            // The context's thread state is installed only for the invoke. The finally restores it
            // even when the invoke throws.
            Object oldThreadState = l0_2.c(context, null);
            try {
                result = ((Function2) FunctionArity.castToArity(function2, 2)).invoke(receiver, wrappedContinuation);
            } finally {
                l0_2.a(context, oldThreadState);
            }
        } catch (Throwable throwable) {
            Outcome.Companion companion2 = Outcome.companion;
            // A throw during the call is passed to the continuation as a failure, not to the
            // caller.
            result = ResultKt.toFailure(throwable);
            wrappedContinuation.resumeWith(Outcome.wrap(result));
            return;
        }
        // A suspended result means the continuation will be resumed later, so nothing is resumed
        // here.
        if (result == IntrinsicsKt.getCoroutineSuspended()) {
            return;
        }
        Outcome.Companion companion = Outcome.companion;
        wrappedContinuation.resumeWith(Outcome.wrap(result));
    }

    /**
     * Runs function2 in place. Returns the completed value, throws the completed failure, or
     * returns the suspended marker while completion is pending.
     */
    public static final <T, R> Object startCoroutineUndispatchedResult(d0_2<? super T> scopeCoroutine, R receiver, Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2) {
        Object result;
        Object state;
        try {
            try {
                result = ((Function2) FunctionArity.castToArity(function2, 2)).invoke(receiver, scopeCoroutine);
            } catch (Throwable throwable) {
                // The throw becomes a CompletedExceptionally, so it passes through the same g0
                // completion step as a normal result.
                result = new CompletedExceptionally(throwable, false, 2, null);
            }
            // Both a suspended call and a PENDING state make the caller see the suspended marker.
            if (result != IntrinsicsKt.getCoroutineSuspended() && (state = scopeCoroutine.g0(result)) != Symbols.PENDING) {
                if (state instanceof CompletedExceptionally) {
                    Throwable cause = ((CompletedExceptionally) state).cause;
                    Continuation<? super T> continuation = scopeCoroutine.s;
                    // The cause is passed through g0_2.a only when stack-trace recovery is on and
                    // the continuation is a StackFrame. Otherwise it is thrown as is.
                    throw ((!DebugFlags.isStackTraceRecoveryEnabled() || !(continuation instanceof StackFrame)) ? cause : g0_2.a(cause, (StackFrame) continuation));
                }
                return Symbols.unboxValue(state);
            }
            return IntrinsicsKt.getCoroutineSuspended();
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

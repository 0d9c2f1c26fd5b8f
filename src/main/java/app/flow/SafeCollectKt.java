/*
 * Emits every value of a flow into a collector. It first throws if the collector is a
 * ThrowingCollector, then collects and returns either the suspension marker or Unit.
 */
package app.flow;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

final class SafeCollectKt {
    public static final <T> Object collectSafely(FlowCollector<? super T> flowCollector, Flow<? extends T> flow, Continuation<? super Unit> continuation) {
        FlowKt.checkAbort(flowCollector);
        Object result = flow.collect(flowCollector, continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
            return result;
        return Unit.INSTANCE;
    }
}

/*
 * Turns a suspending block into a flow. Collecting runs the block with the collector and
 * continuation. The suspension marker is passed back so the caller can suspend, and any other
 * result is replaced by Unit.
 */
package app.flow;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.functions.Function2;

final class BlockFlow<T>extends AbstractFlow<T> {
    private final Function2<FlowCollector<? super T>, Continuation<? super Unit>, Object> block;

    public BlockFlow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> function2) {
        // The double cast only narrows the wildcard types so the field can be invoked directly; no
        // check happens at run time.
        this.block = (Function2<FlowCollector<? super T>, Continuation<? super Unit>, Object>) (Function2) function2;
    }

    @Override
    public Object collectInto(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
        Object result = block.invoke(collector, continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
            return result;
        return Unit.INSTANCE;
    }
}

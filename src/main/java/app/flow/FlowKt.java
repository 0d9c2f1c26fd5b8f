/*
 * Gives callers one class of public flow entry points. Each static method forwards its arguments
 * unchanged to an implementation class in this package and returns that call's result as is. A
 * suspension marker or Unit produced there reaches the caller untouched.
 */
package app.flow;

import kotlinx.coroutines.channels.ReceiveChannel;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function2;

public final class FlowKt {

    public static final <T> Flow<T> asFlow(Iterable<? extends T> iterable) {
        return FlowBuildersKt.asFlow(iterable);
    }

    public static final <T> Object emitAllFromChannel(FlowCollector<? super T> flowCollector, ReceiveChannel<? extends T> receiveChannel, Continuation<? super Unit> continuation) {
        return ChannelFlowKt.emitAll(flowCollector, receiveChannel, continuation);
    }

    /**
     * Runs the abort check before collecting, so a ThrowingCollector fails with its stored cause
     * instead of receiving any values.
     */
    public static final <T> Object emitAllFromFlow(FlowCollector<? super T> flowCollector, Flow<? extends T> flow, Continuation<? super Unit> continuation) {
        return SafeCollectKt.collectSafely(flowCollector, flow, continuation);
    }

    /**
     * Throws the stored cause when the collector is a ThrowingCollector; any other collector
     * returns normally with no effect.
     */
    public static final void checkAbort(FlowCollector<?> flowCollector) {
        ThrowingCollectorKt.rethrowCollectorCause(flowCollector);
    }

    public static final <T, R> Flow<R> flatMapMerge(Flow<? extends T> flow, int i,
            Function2<? super T, ? super Continuation<? super Flow<? extends R>>, ? extends Object> function2) {
        return FlattenKt.flatMapMerge(flow, i, function2);
    }

    public static final <T> Flow<T> flattenConcat(Flow<? extends Flow<? extends T>> flow) {
        return FlattenKt.flattenConcat(flow);
    }

    public static final <T> Flow<T> flattenMerge(Flow<? extends Flow<? extends T>> flow, int i) {
        return FlattenKt.flattenMerge(flow, i);
    }

    public static final <T> Flow<T> flowBuilder(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> function2) {
        return FlowBuildersKt.flow(function2);
    }

    public static final <T, C extends Collection<? super T>> Object toCollection(Flow<? extends T> flow, C collection, Continuation<? super C> continuation) {
        return CollectionKt.toCollection(flow, collection, continuation);
    }

    public static final <T> Object toList(Flow<? extends T> flow, List<T> list, Continuation<? super List<? extends T>> continuation) {
        return CollectionKt.toList(flow, list, continuation);
    }

    /**
     * Static default-argument form: the mask and handler are handed to the delegate along with the
     * other three arguments, all unchanged.
     */
    public static Object toList$default(Flow flow, List list, Continuation continuation, int mask, Object handler) {
        return CollectionKt.toList$default(flow, list, continuation, mask, handler);
    }
}

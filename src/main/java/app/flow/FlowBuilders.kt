@file:JvmName("FlowBuildersKt")
@file:Suppress("UNCHECKED_CAST")

package app.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * The flow whose collection runs [block] with the downstream collector; nothing runs before
 * collection, and each collection runs the block again.
 */
fun <T> flow(block: Function2<FlowCollector<in T>, Continuation<in Unit>, Any?>): Flow<T> = BlockFlow(block)

/** Emits the iterable's elements in its iteration order. */
fun <T> asFlow(iterable: Iterable<T>): Flow<T> = suspendFlow { collector ->
    for (value in iterable) collector.emit(value)
}

/** A BlockFlow from a Kotlin suspend block (a suspend lambda is a Function2 at run time). */
internal fun <T> suspendFlow(block: suspend (FlowCollector<in T>) -> Unit): Flow<T> =
    BlockFlow(block as Function2<FlowCollector<in T>, Continuation<in Unit>, Any?>)

/**
 * A collector that runs [action] for each value. (Kotlin reads Flow.collect and
 * FlowCollector.emit, whose last parameter is a Continuation, as suspend functions.)
 */
internal fun <T> collector(action: suspend (T) -> Unit): FlowCollector<T> =
    object : FlowCollector<T> {
        override suspend fun emit(value: T) = action(value)
    }

/** Runs [block] as a coroutine finishing [continuation]: its result, or the suspension marker. */
internal fun <R> startBlock(continuation: Continuation<in R>, block: suspend () -> R): Any? =
    block.startCoroutineUninterceptedOrReturn(continuation as Continuation<R>)

/** This flow as a kotlinx.coroutines flow, so the library's operators can run on it. */
internal fun <T> Flow<T>.toLibraryFlow(): kotlinx.coroutines.flow.Flow<T> =
    kotlinx.coroutines.flow.flow { collect(collector { emit(it) }) }

/** A kotlinx.coroutines flow as this package's Flow. */
internal fun <T> kotlinx.coroutines.flow.Flow<T>.toAppFlow(): Flow<T> =
    suspendFlow { downstream -> collect { downstream.emit(it) } }

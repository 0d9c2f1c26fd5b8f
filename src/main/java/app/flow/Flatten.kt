@file:JvmName("FlattenKt")
@file:Suppress("UNCHECKED_CAST")

package app.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.flattenMerge as libraryFlattenMerge

/** Collects the inner flows one after another, in the order the outer flow emits them. */
fun <T> flattenConcat(flow: Flow<out Flow<out T>>): Flow<T> = suspendFlow { downstream ->
    (flow as Flow<Flow<T>>).collect(collector { inner -> inner.collect(downstream) })
}

/**
 * Collects up to [concurrency] inner flows at once and emits their values as they come;
 * concurrency 1 is flattenConcat, and it must be positive.
 */
fun <T> flattenMerge(flow: Flow<out Flow<out T>>, concurrency: Int): Flow<T> {
    val flows = flow as Flow<Flow<T>>
    return flows.toLibraryFlow().libraryMap { it.toLibraryFlow() }.libraryFlattenMerge(concurrency).toAppFlow()
}

/** Maps each value to a flow with [transform] and merges them as flattenMerge does. */
fun <T, R> flatMapMerge(
    flow: Flow<out T>,
    concurrency: Int,
    transform: Function2<T, Continuation<in Flow<out R>>, Any?>
): Flow<R> {
    val mapped: Flow<Flow<R>> = suspendFlow { downstream ->
        (flow as Flow<T>).collect(collector { value ->
            val inner = suspendCoroutineUninterceptedOrReturn<Flow<R>> { continuation ->
                transform.invoke(value, continuation as Continuation<in Flow<out R>>)
            }
            downstream.emit(inner)
        })
    }
    return flattenMerge(mapped, concurrency)
}

private fun <T, R> kotlinx.coroutines.flow.Flow<T>.libraryMap(transform: (T) -> R): kotlinx.coroutines.flow.Flow<R> =
    kotlinx.coroutines.flow.flow { collect { emit(transform(it)) } }

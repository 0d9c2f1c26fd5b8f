@file:JvmName("CollectionKt")
@file:Suppress("UNCHECKED_CAST")

package app.flow

import kotlin.coroutines.Continuation

/** Adds every value of [flow] to [collection], in order, and gives back the collection. */
fun <T, C : MutableCollection<in T>> toCollection(flow: Flow<out T>, collection: C, continuation: Continuation<in C>): Any? =
    startBlock(continuation) {
        (flow as Flow<T>).collect(collector { collection.add(it) })
        collection
    }

/** toCollection into [list]. */
fun <T> toList(flow: Flow<out T>, list: MutableList<T>, continuation: Continuation<in List<T>>): Any? =
    toCollection(flow, list, continuation)

/** The default-argument form: bit 1 of [mask] leaves out the list, which is then a new ArrayList. */
@JvmName("toList\$default")
fun toListDefault(flow: Flow<*>, list: MutableList<Any?>?, continuation: Continuation<in List<Any?>>, mask: Int, handler: Any?): Any? =
    toList(flow as Flow<Any?>, if (mask and 1 != 0 || list == null) ArrayList() else list, continuation)

@file:JvmName("ChannelFlowKt")

package app.flow

import kotlin.coroutines.Continuation
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach

/**
 * Emits every element received from [channel] until it is closed. The channel is consumed: a
 * failure or cancellation on the way cancels it.
 */
fun <T> emitAll(collector: FlowCollector<in T>, channel: ReceiveChannel<T>, continuation: Continuation<in Unit>): Any? =
    startBlock(continuation) { channel.consumeEach { collector.emit(it) } }

/*
 * Drives the Java entry points of FlowKt straight from Kotlin coroutines to check ordering,
 * flattening, failure and abort rules. Each call passes the continuation by hand through call,
 * which suspends until the Java side finishes or returns at once. Helpers build flows from lists
 * and collect them with toList into a new list. All tests run inside runBlocking, so each
 * suspension resumes on the test thread.
 */
package app.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test

/**
 * Continuations and the suspend lambda are cast to the raw shapes the Java signatures expect,
 * which the compiler cannot check.
 */
@Suppress("UNCHECKED_CAST")
class FlowRulesTest {

    /** Calls a Java entry point that takes the continuation last, as compiled Kotlin would. */
    private suspend fun <R> call(start: (Continuation<R>) -> Any?): R = suspendCoroutineUninterceptedOrReturn(start)

    /**
     * A fresh list per call, so each collection starts empty.
     */
    private suspend fun <T> collected(flow: Flow<T>): List<T> = call { FlowKt.toList(flow, ArrayList<T>(), it as Continuation<List<T>>) }

    /**
     * Wraps each list in its own flow, then the list of flows in an outer flow, so the flatten
     * calls see a flow of flows.
     */
    private fun <T> listOfFlows(vararg parts: List<T>): Flow<Flow<T>> =
        FlowKt.asFlow(parts.map { FlowKt.asFlow(it) })

    @Test
    fun collectionKeepsOrderAndFlatteningConcatsOrMergesAll() = runBlocking {
        assertEquals(listOf(3, 1, 2), collected(FlowKt.asFlow(listOf(3, 1, 2))))
        assertEquals(listOf(1, 2, 3), collected(FlowKt.flattenConcat(listOfFlows(listOf(1, 2), listOf(3)))))
        // With a concurrency of 2 both inner flows may run at once, so only the contents are
        // compared, after sorting.
        val merged = collected(FlowKt.flattenMerge<Int>(listOfFlows(listOf(1, 2), listOf(3, 4)), 2))
        assertEquals(listOf(1, 2, 3, 4), merged.sorted())
        try {
            // A concurrency of 0 is rejected when the flow is built, before anything is collected.
            FlowKt.flattenMerge(listOfFlows(listOf(1)), 0)
            fail("concurrency must be positive")
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun aFailureInTheFlowReachesTheCollectorAfterEarlierValues() = runBlocking {
        val seen = ArrayList<Int>()
        val boom = IllegalStateException("boom")
        // Emits 1 and then fails, so the collector must keep the value that arrived before the
        // failure.
        val block: suspend (FlowCollector<in Int>) -> Unit = { collector ->
            collector.emit(1)
            throw boom
        }
        // flowBuilder takes the block as a function of collector and continuation, hence the cast.
        val failing: Flow<Int> = FlowKt.flowBuilder(block as Function2<FlowCollector<in Int>, Continuation<in Unit>, Any?>)
        try {
            // The target list is seen itself, so whatever was collected before the throw stays
            // visible afterwards.
            call<Any?> { FlowKt.toList(failing, seen, it as Continuation<List<Int>>) }
            fail("the failure is rethrown")
        } catch (e: IllegalStateException) {
            // The very same exception object arrives, not a wrapper.
            assertSame(boom, e)
        }
        assertEquals(listOf(1), seen)
    }

    @Test
    fun anAbortedCollectorThrowsBeforeTheUpstreamRuns() = runBlocking {
        var started = false
        // Records whether the upstream was started by noting the first iterator request.
        val upstream = FlowKt.asFlow(object : Iterable<Int> {
            override fun iterator(): Iterator<Int> {
                started = true
                return listOf(1).iterator()
            }
        })
        // The collector already holds a cause, so emitting into it must fail at once.
        val aborted = ThrowingCollector().apply { cause = IllegalArgumentException("stop") }
        try {
            call<Any?> { FlowKt.emitAllFromFlow(aborted, upstream, it as Continuation<Unit>) }
            fail("the stored cause is thrown")
        } catch (e: IllegalArgumentException) {
            assertEquals("stop", e.message)
        }
        // The cause was thrown before the upstream asked for its iterator.
        assertFalse(started)
    }
}

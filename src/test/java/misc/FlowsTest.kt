/*
 * Checks that ChannelHandler-wrapped flows pass values through a step and a transform, stop or
 * fail as the step decides, and that Delays.delay suspends for at least the requested time.
 */
package misc

import abort.AbortException
import app.platform.ChannelHandler
import flows.*
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class FlowsTest {
    @Test
    fun collectsThroughStepAndTransformAndDelays() = runBlocking {
        val got = ArrayList<Any?>()
        val shared = base.SharedDelegate(flowOf(1, 2, 3))
        // The step emits each value and then returns whether to go on. Returning false at 2 ends
        // collection, so 3 is never collected.
        ChannelHandler(shared, 0, FlowStep { c, v -> c.emit(v); v != 2 }).collect { got.add(it) }
        val foreign = AbortException("other")
        // The step's own exception instance comes out of collect unchanged.
        val e = runCatching { ChannelHandler(shared, 0, FlowStep { _, _ -> throw foreign }).collect { } }
        val source = object : sources.SourceFlow {
            override suspend fun collect(collector: app.platform.DataCollector) = collector.emit(4)
        }
        ChannelHandler(source, 1, FlowTransform { c, v -> c.emit(v as Int * 10) }).collect { got.add(it) }
        assertEquals(listOf(1, 2, 40, foreign), got + e.exceptionOrNull())
        val start = System.nanoTime()
        suspendCoroutineUninterceptedOrReturn<Any?> { cont ->
            support.Delays.delay(null, 200, cont)
        }
        assertTrue(System.nanoTime() - start >= 200_000_000)
    }
}

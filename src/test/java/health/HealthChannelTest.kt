/*
 * Tests the health and heart_rate channels from end to end. Initializers and init run in
 * declaration order, so the health service is installed before the activity field is built. Calls
 * then go through that activity engine's Dart side. Each write stores a one-minute record starting
 * at an offset from t0, and reads sum steps or list heart rates over one-hour windows.
 */
package health

import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.time.TimeRangeFilter
import app.platform.ChannelHandler
import com.merichutti.merichutti.MainActivity
import healthapi.HealthClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import requestmodels.ReadRecordsRequest
import testutil.Channels.await
import testutil.HealthServiceInstaller
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class HealthChannelTest {
    private val t0 = 1_714_557_600_000L
    private val hour = 3_600_000L

    init {
        HealthServiceInstaller.install(RuntimeEnvironment.getApplication(), 135_000)
    }

    /**
     * Declared after init, so activity setup already finds the installed service.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun invoke(channel: String, method: String, vararg args: Pair<String, Any?>) =
        await(activity.engine!!.dart.invoke(channel, method, mapOf(*args))).result

    private fun write(type: String, value: Long, start: Long) =
        invoke("health", "writeData", "type" to type, "value" to value, "start" to start, "end" to start + 60_000)

    /**
     * Gives null when the reply result is null, otherwise the number as a Long.
     */
    private fun steps(start: Long, end: Long) = (invoke("health", "getTotalStepsInInterval", "start" to start, "end" to end) as Number?)?.toLong()

    @Test
    fun healthChannelWritesCountsChecksAndDeletes() {
        // Writing a zero value returns false.
        assertEquals(listOf(true, true, false), listOf(write("STEPS", 120, t0), write("STEPS", 30, t0 + 600_000), write("STEPS", 0, t0)))
        // The first hour sums 120 + 30 = 150, the next hour has 0, and an empty interval gives
        // null.
        assertEquals(listOf(150L, 0L, null), listOf(steps(t0, t0 + hour), steps(t0 + hour, t0 + 2 * hour), steps(t0, t0)))
        val has = { list: List<String> -> invoke("health", "hasPermissions", "permissions" to list) }
        // An empty list counts as granted, and a name without the android.permission.health prefix
        // does not.
        assertEquals(listOf(true, true, false), listOf(listOf("android.permission.health.READ_STEPS"), emptyList(), listOf("READ_SLEEP")).map(has))
        val client = ChannelHandler(13, activity, HealthServiceInstaller.PACKAGE) as HealthClient
        val range = TimeRangeFilter.between(Instant.ofEpochMilli(t0), Instant.ofEpochMilli(t0 + hour))
        // The first record in the first hour is taken for the delete; the remaining 30 confirms it
        // was the 120 record.
        val id = runIdling { client.readRecords(ReadRecordsRequest(StepsRecord::class, range)) }.records[0].metadata.id
        assertEquals(true, invoke("health", "delete", "type" to "STEPS", "uuid" to id))
        assertEquals(30L, steps(t0, t0 + hour))
    }

    @Test
    fun heartRateChannelFetchesBpmsAndTheirAverage() {
        write("HEART_RATE", 60, t0)
        write("HEART_RATE", 80, t0 + 600_000)
        val summary = invoke("heart_rate", "fetchBpm", "start" to t0, "end" to t0 + hour) as Map<*, *>
        assertEquals(listOf(60L, 80L), (summary["bpms"] as List<*>).map { (it as Number).toLong() })
        // The average of 60 and 80 is 70.0.
        assertEquals(70.0, summary["averageBpm"] as Double, 0.0)
        // An hour with no readings gives a null result rather than an empty summary.
        assertNull(invoke("heart_rate", "fetchBpm", "start" to t0 + hour, "end" to t0 + 2 * hour))
    }
}

/*
 * Runs a HealthClient, obtained from ChannelHandler, against the in-memory HealthDataService that
 * HealthServiceInstaller binds for the provider package. Every suspending client call goes through
 * call, which hands it to runIdling so that the main looper keeps being idled while the coroutine
 * waits on another thread. Each test must call install before its first data call, because before
 * that features() fails with IllegalStateException. The client and the activity are lazy, so each
 * test builds them on first use.
 */
package health

import android.os.DeadObjectException
import android.os.Looper
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.time.TimeRangeFilter
import app.platform.ChannelHandler
import changes.DeletionChange
import changes.UpsertionChange
import com.merichutti.merichutti.MainActivity
import healthapi.HealthClient
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permissions.PermissionList
import requestmodels.*
import testutil.HealthServiceInstaller
import java.time.Duration
import java.time.Instant
import java.time.ZoneId

// Runs a suspending call off the main thread while the main looper delivers the service connection.
internal fun <T> runIdling(block: suspend () -> T): T {
    // Dispatchers.Default leaves the test thread free to pump the main looper. runCatching keeps a
    // failure inside the Deferred, so the loop still ends when the block throws and getOrThrow
    // rethrows the failure on the test thread.
    val result = CoroutineScope(Dispatchers.Default).async { runCatching { block() } }
    while (!result.isCompleted) {
        shadowOf(Looper.getMainLooper()).idle()
        // The 1 ms sleep keeps the poll from spinning at full speed between looper passes.
        Thread.sleep(1)
    }
    // The Deferred is already complete here, so runBlocking returns at once.
    return runBlocking { result.await() }.getOrThrow()
}

@RunWith(RobolectricTestRunner::class)
class HealthClientTest {
    private val t0 = Instant.parse("2024-05-01T10:00:00Z")
    private val twoHours = TimeRangeFilter.between(t0, t0.plusSeconds(7200))
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private val client by lazy { ChannelHandler(13, activity, HealthServiceInstaller.PACKAGE) as HealthClient }

    private fun install() = HealthServiceInstaller.install(RuntimeEnvironment.getApplication(), 135_000)

    /**
     * The receiver lambda lets tests write client methods bare, as in call { insertRecords(...) }.
     */
    private fun <T> call(block: suspend HealthClient.() -> T): T = client.let { c -> runIdling { c.block() } }

    /**
     * Each record lasts 600 s from at seconds after t0. For example, steps(50, 3600) covers
     * t0+3600 s to t0+4200 s.
     */
    private fun steps(count: Long, at: Long) = StepsRecord(count, t0.plusSeconds(at), t0.plusSeconds(at + 600))

    private fun readSteps() = call { readRecords(ReadRecordsRequest(StepsRecord::class, twoHours)) }.records.map { it as StepsRecord }

    @Test
    fun featuresFollowTheInstalledProviderVersion() {
        // An empty provider package name is rejected at construction.
        assertThrows(IllegalArgumentException::class.java) { ChannelHandler(13, activity, "") }
        assertThrows(IllegalStateException::class.java) { client.features().getFeatureStatus(1) }
        install()
        assertEquals(listOf(2, 1, 1), listOf(1, 2, 99).map { client.features().getFeatureStatus(it) })
        // A package that was never installed still answers feature 1 rather than throwing.
        assertEquals(1, (ChannelHandler(13, activity, "other.provider") as HealthClient).features().getFeatureStatus(1))
    }

    @Test
    fun recordsAreInsertedReadUpdatedAndDeleted() {
        install()
        // Ids come back in insert order, which here is also start-time order, so they match the
        // read order.
        val ids = call { insertRecords(listOf(steps(100, 0), steps(50, 3600))) }.recordIdsList
        assertEquals(ids, readSteps().map { it.metadata.id })
        val first = readSteps()[0]
        assertEquals(listOf(100L, 50L), readSteps().map { it.count })
        // An update names the existing record through its metadata id.
        call { updateRecords(listOf(StepsRecord(120, first.startTime, first.endTime, Metadata(first.metadata.id)))) }
        assertEquals(120L, (call { readRecord(StepsRecord::class, first.metadata.id) }.record as StepsRecord).count)
        call { deleteRecordsByIds(StepsRecord::class, listOf(first.metadata.id), emptyList()) }
        assertEquals(listOf(50L), readSteps().map { it.count })
        call { deleteRecords(StepsRecord::class, twoHours) }
        assertTrue(readSteps().isEmpty())
        // A record without an id cannot be updated, and the error reaches the test unchanged
        // through call.
        assertThrows(IllegalArgumentException::class.java) { call { updateRecords(listOf(steps(5, 0))) } }
    }

    @Test
    fun stepsAreAggregatedOverTheRangeAndPerBucket() {
        install()
        call { insertRecords(listOf(steps(100, 0), steps(50, 3600), steps(30, 7200))) }
        // The result is 150, not 180, because the 30-step record starts at t0+7200 s, the
        // exclusive end of twoHours.
        assertEquals(150L, call { aggregate(AggregateRequest(setOf(StepsRecord.COUNT_TOTAL), twoHours)) }[StepsRecord.COUNT_TOTAL])
        // Hour buckets give [t0, t0+3600) holding 100 steps and [t0+3600, t0+7200) holding 50. The
        // last bucket ends at the range end.
        val buckets = call { aggregateGroupByDuration(DurationAggregateRequest(setOf(StepsRecord.COUNT_TOTAL), twoHours, Duration.ofHours(1))) }
        assertEquals(listOf(100L, 50L), buckets.map { it.result[StepsRecord.COUNT_TOTAL] })
        assertEquals(listOf(t0, t0.plusSeconds(3600)), buckets.map { it.startTime })
        assertEquals(t0.plusSeconds(7200), buckets[1].endTime)
        assertEquals(ZoneId.systemDefault().rules.getOffset(t0), buckets[0].zoneOffset)
    }

    @Test
    fun changesSinceATokenListTheUpsertAndTheDeletion() {
        install()
        // The token is taken before any write, so both the insert and the later delete of that id
        // are listed, in that order.
        val token = call { getChangesToken(ChangesTokenRequest(setOf(StepsRecord::class))) }
        call { insertRecords(listOf(steps(100, 0))) }
        val id = readSteps()[0].metadata.id
        call { deleteRecordsByIds(StepsRecord::class, listOf(id), emptyList()) }
        val response = call { getChanges(token) }
        assertEquals(id, (response.changes[0] as UpsertionChange).record.metadata.id)
        assertEquals(id, (response.changes[1] as DeletionChange).recordId)
        assertFalse(response.hasMore || response.changesTokenExpired)
        // The next token starts after the deletion, so nothing new is listed.
        assertTrue(call { getChanges(response.nextChangesToken) }.changes.isEmpty())
    }

    @Test
    fun permissionsAreGrantedUntilRevoked() {
        install()
        // Installation grants every permission in PermissionList.all.
        assertEquals(PermissionList.all.toSet(), call { permissionController().getGrantedPermissions() })
        call { permissionController().revokeAllPermissions() }
        assertTrue(call { permissionController().getGrantedPermissions() }.isEmpty())
    }

    @Test
    fun aDeadServiceFailsTheCallWithTheSameExceptionClass() {
        val service = install()
        // The first read makes sure the service is bound and answering before it is killed.
        readSteps()
        service.kill()
        val error = assertThrows(DeadObjectException::class.java) { readSteps() }
        // The client throws a new DeadObjectException that keeps the service's own exception as
        // its cause.
        assertTrue(error.cause is DeadObjectException && error.cause !== error)
    }
}

package flutter.health.sync

import a8.s8_2
import ae.g_2
import android.util.Log
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.time.TimeRangeFilter
import b8.wc_2
import flutter.health.AggregateReader
import flutter.health.HealthPlugin
import flutter.health.RecordWriter
import flutter.health.ThreadSafeResult
import flutter.health.sync.f4_2
import flutter.health.sync.g2_2
import flutter.health.sync.h0_2
import flutter.health.sync.p1_2
import com.merichutti.merichutti.MainActivity
import i0.c1_2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import o0.r0_2
import y.h2_2
import y.m0_2
import y.s2_2
import y.w0
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlin.reflect.KClass

/**
 * Opens the camera and waits for its state; returns the device and graph only when it reached
 * the open state, otherwise an empty result.
 */
private suspend fun openSession(
    opener: f4_2,
    cameraId: b0.r,
    config: p1_2
): h0_2 {
    val session = opener.b(cameraId, config, g_2(1)).a
    if (session == null) {
        Log.e("CXCP", "Failed to open $cameraId!")
        return h0_2(null, null)
    }

    // first suspends until the state flow leaves the unopened state and returns that value, so
    // this waits for the open, closed or failed state rather than checking the current one.
    return when (val state = session.u.first { it !is CameraStates.Unopened }) {
        is g2_2 -> {
            Log.i("CXCP", "$cameraId opened successfully.")
            h0_2(state.a, session)
        }
        else -> {
            Log.e("CXCP", "Failed to open $cameraId!")
            h0_2(null, null)
        }
    }
}

/** Runs [block] in its own scope while holding the owner's mutex. */
internal suspend fun CoroutineScope.runExclusively(
    owner: a3.r,
    block: suspend CoroutineScope.() -> Unit
) {
    // Throws if already cancelled, so a cancelled caller never waits on the mutex.
    ensureActive()
    owner.m.withLock {
        // coroutineScope returns only after every child launched by block finishes, so the lock
        // covers that work too.
        coroutineScope(block)
    }
}

internal suspend fun submitRequests(
    pipeline: m0_2,
    deferreds: ArrayList<CompletableDeferred<*>>,
    requests: ArrayList<*>
) {
    if (s8_2.e(3, "CXCP")) {
        Log.d("CXCP", "CapturePipeline#submitRequestInternal: Acquiring session for submitting requests")
    }
    // Stays false if acquiring the session throws, so the cancellation path returns without
    // joining.
    var requiresWait = false
    try {
        pipeline.i.a().b().use { session ->
            requiresWait = wc_2.a(requests)
            if (requiresWait) {
                // Runs before submission, and only when wc_2.a reports that the batch must be
                // awaited.
                session.j()
            }

            if (s8_2.e(3, "CXCP")) {
                Log.d("CXCP", "CapturePipeline#submitRequestInternal: Submitting $requests")
            }
            session.k(requests)
        }
    } catch (e: CancellationException) {
        if (s8_2.e(4, "CXCP")) {
            Log.i("CXCP", "CapturePipeline#submitRequestInternal: CameraGraph.Session could not be acquired, requests may need re-submission")
        }
        // The session is gone, so every pending caller is failed with a camera-closed error.
        for (deferred in deferreds) {
            deferred.completeExceptionally(c1_2(3, "Capture request is cancelled because camera is closed", null))
        }
        return
    }
    // Batches that need no wait return at once without joining the callers' deferreds.
    if (!requiresWait) {
        return
    }
    // pipeline.k.value.a() runs only after every deferred has completed, normally or
    // exceptionally.
    deferreds.joinAll()
    pipeline.k.value.a()
}

internal suspend fun awaitMapRequest(
    owner: w0,
    entries: Map<*, *>,
    config: h2_2,
    options: r0_2
): Any? = w0.m(owner).f(entries, config, options).await()

internal suspend fun awaitListRequests(
    owner: w0,
    first: List<*>,
    second: List<*>,
    third: List<*>
): Any? = w0.m(owner).e(first, second, third).await()

internal suspend fun awaitUpdate(
    owner: s2_2,
    config: h2_2,
    entries: Map<*, *>,
    options: r0_2
) {
    s2_2.m(owner, config, entries, options).await()
}

internal suspend fun deleteRecord(
    flutterClient: HealthPlugin,
    recordType: KClass<out Record>,
    uuid: String,
    threadSafeResult: ThreadSafeResult
) {
    try {
        // Deletes by record id only; the client-id list is empty.
        flutterClient.client.deleteRecordsByIds(recordType, listOf(uuid), emptyList())
        threadSafeResult.success(true)
        Log.i("FLUTTER_HEALTH::SUCCESS", "[Health Connect] Record with UUID $uuid was successfully deleted!")
    } catch (e: Exception) {
        Log.e("FLUTTER_HEALTH::ERROR", "Error deleting record with UUID: $uuid")
        Log.e("FLUTTER_HEALTH::ERROR", e.message ?: "unknown error")
        Log.e("FLUTTER_HEALTH::ERROR", e.stackTraceToString())
        threadSafeResult.success(false)
    }
}

internal suspend fun containsAllRecords(
    result: ThreadSafeResult,
    flutterClient: HealthPlugin,
    permList: ArrayList<String>
) {
    val grantedPermissionsSet = flutterClient.client.permissionController().getGrantedPermissions()
    // An empty permList yields true.
    val hasAllPermissions = grantedPermissionsSet.containsAll(permList)
    result.success(hasAllPermissions)
}

internal suspend fun writeData(
    writer: RecordWriter,
    record: Record,
    threadSafeResult: ThreadSafeResult,
    type: String
) {
    try {
        writer.client.insertRecords(listOf(record))
        threadSafeResult.success(true)
    } catch (e: Exception) {
        Log.e("FLUTTER_HEALTH::ERROR", "Error writing $type: ${e.message}")
        threadSafeResult.success(false)
    }
}

internal suspend fun readSteps(
    reader: AggregateReader,
    start: Instant,
    end: Instant,
    threadSafeResult: ThreadSafeResult
) = try {
    // TimeRangeFilter.between rejects an end time that is not after the start time.
    val steps = reader.client.aggregate(
        AggregateRequest(
            setOf(StepsRecord.COUNT_TOTAL),
            TimeRangeFilter.between(start, end),
            emptySet()
        )
    ).let { it[StepsRecord.COUNT_TOTAL] }

    // The aggregate holds no total when no steps are in range; that is reported as 0.
    val totalSteps = steps ?: 0L
    Log.i("FLUTTER_HEALTH::SUCCESS", "returning $totalSteps steps")
    threadSafeResult.success(totalSteps)
} catch (e: Exception) {
    Log.e("FLUTTER_HEALTH::ERROR", "Unable to return steps due to the following exception:")
    Log.e("FLUTTER_HEALTH::ERROR", Log.getStackTraceString(e))
    // Failure reports null, which callers can tell apart from a zero count.
    threadSafeResult.success(null)
}

internal suspend fun fetchBpm(
    activity: MainActivity,
    start: Long,
    end: Long,
    result: ThreadSafeResult
) {
    val repository = activity.heartRateRepository
    // start and end are epoch milliseconds, e.g. 1000 is one second after the epoch.
    val startInstant = Instant.ofEpochMilli(start)
    val endInstant = Instant.ofEpochMilli(end)
    // The repository read runs on the IO dispatcher.
    val summary = withContext(Dispatchers.IO) {
        repository.readAverageBpmWithDetail(startInstant, endInstant)
    }
    // A null summary is passed through as a null result, not an empty map.
    result.success(
        summary?.let { s ->
            mapOf(
                "bpms" to s.bpmList,
                "averageBpm" to s.averageBpm,
            )
        }
    )
}

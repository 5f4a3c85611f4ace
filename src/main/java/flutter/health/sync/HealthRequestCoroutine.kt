/*
 * Bridges suspend calls to two back ends: opening a camera and submitting capture batches through
 * a graph session, and Health Connect reads, writes and deletes whose outcome goes to a
 * ThreadSafeResult. Camera submission takes a session, submits the requests, and when the batch
 * must be awaited joins every pending deferred before running the pipeline's after-await step.
 * Health helpers catch their own exceptions and report a fallback value such as false or null
 * instead of throwing, except for the permission and heart-rate reads. runExclusively serialises
 * work on one owner's mutex, so blocks sharing an owner never overlap.
 */
package flutter.health.sync

import android.util.Log
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.time.TimeRangeFilter
import camera.ImageCaptureException
import camerapipe.CameraId
import camerapipe.CaptureBatches
import camerapipe.CapturePipeline
import camerapipe.ControlHolder
import camerapipe.MutexOwner
import camerapipe.RequestConfig
import camerapipe.RequestOptions
import camerapipe.RetrySetting
import camerapipe.UpdateSender
import com.merichutti.merichutti.MainActivity
import flutter.health.AggregateReader
import flutter.health.HealthPlugin
import flutter.health.RecordWriter
import flutter.health.ThreadSafeResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlin.reflect.KClass

/**
 * Opens the camera and waits for its state; returns the device and graph only when it reached
 * the open state, otherwise an empty result.
 */
private suspend fun openSession(
    opener: CameraOpener,
    cameraId: CameraId,
    config: OpenConfig
): OpenedCamera {
    val session = opener.open(cameraId, config, RetrySetting(1)).states
    // A null states holder means no session was created, so the function returns the empty result
    // at once instead of waiting on a flow.
    if (session == null) {
        Log.e("CXCP", "Failed to open $cameraId!")
        return OpenedCamera(null, null)
    }

    // first suspends until the state flow leaves the unopened state and returns that value, so
    // this waits for the open, closed or failed state rather than checking the current one.
    return when (val state = session.flow.first { it !is CameraStates.Unopened }) {
        is OpenedState -> {
            Log.i("CXCP", "$cameraId opened successfully.")
            // The device comes from the reached open state and is paired with the same states
            // holder that was awaited.
            OpenedCamera(state.device, session)
        }
        else -> {
            Log.e("CXCP", "Failed to open $cameraId!")
            OpenedCamera(null, null)
        }
    }
}

/** Runs [block] in its own scope while holding the owner's mutex. */
internal suspend fun CoroutineScope.runExclusively(
    owner: MutexOwner,
    block: suspend CoroutineScope.() -> Unit
) {
    // Throws if the scope is already cancelled, so a cancelled caller does not queue on the mutex.
    ensureActive()
    owner.mutex.withLock {
        // coroutineScope returns only after every child launched by block finishes, so the lock
        // stays held until all of that work is done.
        coroutineScope(block)
    }
}

/**
 * Acquires a graph session and submits the requests; on cancellation it fails all deferreds,
 * otherwise it waits on them only when the batch needs it.
 */
internal suspend fun submitRequests(
    pipeline: CapturePipeline,
    deferreds: ArrayList<CompletableDeferred<*>>,
    requests: ArrayList<*>
) {
    if (Log.isLoggable("CXCP", Log.DEBUG)) {
        Log.d("CXCP", "CapturePipeline#submitRequestInternal: Acquiring session for submitting requests")
    }
    // Declared outside the try so the wait decision survives after use closes the session; it
    // stays false if acquisition is cancelled.
    var requiresWait = false
    try {
        // use closes the session after submission even when submit throws.
        pipeline.graph.get().acquire().use { session ->
            requiresWait = CaptureBatches.requiresWait(requests)
            if (requiresWait) {
                // Runs before submission, and only when CaptureBatches.requiresWait reports that the batch
                // must be awaited.
                session.prepare()
            }

            if (Log.isLoggable("CXCP", Log.DEBUG)) {
                Log.d("CXCP", "CapturePipeline#submitRequestInternal: Submitting $requests")
            }
            session.submit(requests)
        }
    } catch (e: CancellationException) {
        if (Log.isLoggable("CXCP", Log.INFO)) {
            Log.i("CXCP", "CapturePipeline#submitRequestInternal: CameraGraph.Session could not be acquired, requests may need re-submission")
        }
        // The session is gone, so every pending caller is failed with a camera-closed error.
        for (deferred in deferreds) {
            deferred.completeExceptionally(ImageCaptureException(3, "Capture request is cancelled because camera is closed", null))
        }
        return
    }
    // Without a required wait, the caller gets control back right after submission and the
    // deferreds complete later on their own.
    if (!requiresWait) {
        return
    }
    // pipeline.afterAwait.value.get() runs only after every deferred has completed, normally or
    // exceptionally.
    deferreds.joinAll()
    pipeline.afterAwait.value.get()
}

/**
 * Suspends until the control's map request completes and passes its value through unchanged.
 */
internal suspend fun awaitMapRequest(
    owner: ControlHolder,
    entries: Map<*, *>,
    config: RequestConfig,
    options: RequestOptions
): Any? = owner.control.requestMap(entries, config, options).await()

internal suspend fun awaitListRequests(
    owner: ControlHolder,
    first: List<*>,
    second: List<*>,
    third: List<*>
): Any? = owner.control.requestLists(first, second, third).await()

internal suspend fun awaitUpdate(
    owner: UpdateSender,
    config: RequestConfig,
    entries: Map<*, *>,
    options: RequestOptions
) {
    UpdateSender.update(owner, config, entries, options).await()
}

/**
 * Deletes one record by its Health Connect id, with an empty client-id list, and reports true or
 * false instead of throwing.
 */
internal suspend fun deleteRecord(
    flutterClient: HealthPlugin,
    recordType: KClass<out Record>,
    uuid: String,
    threadSafeResult: ThreadSafeResult
) {
    try {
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

/**
 * containsAll is true for an empty permList, so a request for no permissions reports true;
 * repeated names in the list do not change the answer.
 */
internal suspend fun containsAllRecords(
    result: ThreadSafeResult,
    flutterClient: HealthPlugin,
    permList: ArrayList<String>
) {
    val grantedPermissionsSet = flutterClient.client.permissionController().getGrantedPermissions()
    val hasAllPermissions = grantedPermissionsSet.containsAll(permList)
    result.success(hasAllPermissions)
}

/**
 * Inserts exactly one record; type is used only in the error log.
 */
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

/**
 * The empty set is the data-origin filter, so steps from every source are summed; a failure
 * reports null, kept apart from a real zero.
 */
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

    // The metric is absent when no step records fall in the range, so the caller gets 0 rather
    // than null.
    val totalSteps = steps ?: 0L
    Log.i("FLUTTER_HEALTH::SUCCESS", "returning $totalSteps steps")
    threadSafeResult.success(totalSteps)
} catch (e: Exception) {
    Log.e("FLUTTER_HEALTH::ERROR", "Unable to return steps due to the following exception:")
    Log.e("FLUTTER_HEALTH::ERROR", Log.getStackTraceString(e))
    threadSafeResult.success(null)
}

internal suspend fun fetchBpm(
    activity: MainActivity,
    start: Long,
    end: Long,
    result: ThreadSafeResult
) {
    val repository = activity.heartRateRepository
    // Both bounds are epoch milliseconds; for example 1000 becomes one second after the epoch.
    val startInstant = Instant.ofEpochMilli(start)
    val endInstant = Instant.ofEpochMilli(end)
    // The repository read runs on the IO dispatcher, and any exception it throws reaches this
    // function's caller uncaught.
    val summary = withContext(Dispatchers.IO) {
        repository.readAverageBpmWithDetail(startInstant, endInstant)
    }
    // A null summary is reported as null; otherwise the map carries the per-sample list and the
    // average under fixed keys.
    result.success(
        summary?.let { s ->
            mapOf(
                "bpms" to s.bpmList,
                "averageBpm" to s.averageBpm,
            )
        }
    )
}

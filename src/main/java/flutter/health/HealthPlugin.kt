/*
 * Answers the health channel's method calls: arguments are read and checked on the calling thread,
 * then the health work is launched on an IO coroutine scope so the caller is not blocked. Each
 * Result is wrapped in a ThreadSafeResult, and the launched sync functions answer through that
 * wrapper. Early errors and notImplemented go straight to the raw Result. When a type argument is
 * given it must be a key of recordTypes, which also supplies the record class for deletes.
 */
package flutter.health

import android.content.Context
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.StepsRecord
import app.platform.ChannelHandler
import flutter.health.sync.containsAllRecords
import flutter.health.sync.deleteRecord
import flutter.health.sync.readSteps
import flutter.health.sync.writeData
import healthapi.HealthClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import messaging.MethodCall
import messaging.MethodCallHandler
import messaging.Result
import java.time.Instant

/**
 * The health channel: delete(type, uuid), hasPermissions(permissions), writeData(type, value,
 * start, end), getTotalStepsInInterval(start, end); types STEPS and HEART_RATE, times in epoch ms.
 */
class HealthPlugin(context: Context) : MethodCallHandler {
    @JvmField
    val client: HealthClient = ChannelHandler(13, context, "com.google.android.apps.healthdata")
    /**
     * SupervisorJob keeps one failed call from cancelling the scope and the other calls still in
     * flight.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onMethodCall(call: MethodCall, result: Result) {
        val answer = ThreadSafeResult(result)
        val type = call.argument("type") as String?
        fun time(key: String) = Instant.ofEpochMilli((call.argument(key) as Number).toLong())
        // A type such as CALORIES is refused here, while calls without a type, like
        // hasPermissions, pass.
        if (type != null && type !in recordTypes) return result.error("UNSUPPORTED", "Unknown type $type", null)
        when (call.method) {
            "delete" -> {
                val uuid = call.argument("uuid") as String
                scope.launch { deleteRecord(this@HealthPlugin, recordTypes.getValue(type!!), uuid, answer) }
            }
            "hasPermissions" -> {
                val permissions = (call.argument("permissions") as List<*>).mapTo(ArrayList()) { it as String }
                scope.launch {
                    try {
                        containsAllRecords(answer, this@HealthPlugin, permissions)
                    } catch (e: Exception) {
                        // Any exception while checking permissions is answered as false rather
                        // than as a channel error.
                        answer.success(false)
                    }
                }
            }
            "writeData" -> {
                val value = (call.argument("value") as Number).toLong()
                val record = try {
                    // STEPS uses value as the step count; otherwise value becomes the beats per
                    // minute of one sample taken at the start time.
                    if (type == "STEPS") StepsRecord(value, time("start"), time("end"))
                    else HeartRateRecord(time("start"), time("end"), listOf(HeartRateRecord.Sample(time("start"), value)))
                } catch (e: IllegalArgumentException) {
                    // The record constructors reject bad input such as an end before the start;
                    // that case is answered false and no work is launched.
                    return answer.success(false)
                }
                scope.launch { writeData(RecordWriter(client), record, answer, type!!) }
            }
            "getTotalStepsInInterval" -> {
                val start = time("start")
                val end = time("end")
                scope.launch { readSteps(AggregateReader(client), start, end, answer) }
            }
            else -> result.notImplemented()
        }
    }

    private companion object {
        val recordTypes = mapOf("STEPS" to StepsRecord::class, "HEART_RATE" to HeartRateRecord::class)
    }
}

package pc

import android.content.Context
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.StepsRecord
import app.platform.ChannelHandler
import b8.oc
import flutter.health.sync.containsAllRecords
import flutter.health.sync.deleteRecord
import flutter.health.sync.readSteps
import flutter.health.sync.writeData
import healthapi.HealthClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import l1.b_2
import messaging.MethodCall
import messaging.MethodCallHandler
import messaging.Result
import java.time.Instant

/**
 * The health channel: delete(type, uuid), hasPermissions(permissions), writeData(type, value,
 * start, end), getTotalStepsInInterval(start, end); types STEPS and HEART_RATE, times in epoch ms.
 */
class j(context: Context) : MethodCallHandler {
    @JvmField
    val m: HealthClient = ChannelHandler(13, context, "com.google.android.apps.healthdata")
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onMethodCall(call: MethodCall, result: Result) {
        val answer = i_2(result)
        val type = call.argument("type") as String?
        fun time(key: String) = Instant.ofEpochMilli((call.argument(key) as Number).toLong())
        if (type != null && type !in recordTypes) return result.error("UNSUPPORTED", "Unknown type $type", null)
        when (call.method) {
            "delete" -> {
                val uuid = call.argument("uuid") as String
                scope.launch { deleteRecord(this@j, recordTypes.getValue(type!!), uuid, answer) }
            }
            "hasPermissions" -> {
                val permissions = (call.argument("permissions") as List<*>).mapTo(ArrayList()) { it as String }
                scope.launch {
                    try {
                        containsAllRecords(answer, this@j, permissions)
                    } catch (e: Exception) {
                        answer.c(false)
                    }
                }
            }
            "writeData" -> {
                val value = (call.argument("value") as Number).toLong()
                val record = try {
                    if (type == "STEPS") StepsRecord(value, time("start"), time("end"))
                    else HeartRateRecord(time("start"), time("end"), listOf(HeartRateRecord.Sample(time("start"), value)))
                } catch (e: IllegalArgumentException) {
                    return answer.c(false)
                }
                scope.launch { writeData(b_2(m), record, answer, type!!) }
            }
            "getTotalStepsInInterval" -> {
                val start = time("start")
                val end = time("end")
                scope.launch { readSteps(oc(m), start, end, answer) }
            }
            else -> result.notImplemented()
        }
    }

    private companion object {
        val recordTypes = mapOf("STEPS" to StepsRecord::class, "HEART_RATE" to HeartRateRecord::class)
    }
}

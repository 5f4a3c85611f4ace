// Stands in for the Health Connect app's data service (a host app): records, changes and permissions in memory.
package healthconnect

import android.os.Binder
import android.os.DeadObjectException
import android.os.IBinder
import android.os.Parcel
import androidx.health.platform.client.permission.Permission
import androidx.health.platform.client.proto.*
import requests.*
import java.io.Serializable
import java.time.Instant
import java.time.ZoneId
import java.util.UUID

/**
 * Reads each call as the client writes it (token, header, request, listener) and answers through
 * the listener: 1 with the response, 2 with an error code (1 invalid argument, 2 internal) and
 * message. Codes: 11 read one, 12 upsert, 14 aggregate, 15 delete range, 16 envelope (delete by
 * ids, read range, revoke), 17 changes token, 18 changes, 23 granted permissions.
 */
class HealthDataService(granted: Collection<String>) : Binder() {
    /**
     * Grants form one set shared by every caller, and only the granted-permissions call consults
     * them. Health Connect keeps grants per app and refuses data calls that lack the matching
     * permission.
     */
    private val granted = LinkedHashSet(granted)
    private val records = LinkedHashMap<String, DataPointProto>()
    private val log = ArrayList<Pair<DataPointProto, Boolean>>() // (data point, deleted)
    private val tokens = HashMap<String, Cursor>()

    @Volatile
    private var alive = true

    private class Cursor(val request: ChangesTokenRequestProto, val position: Int, val created: Long = System.currentTimeMillis())

    /** The host process dies: later calls fail as on a dead binder. */
    fun kill() {
        alive = false
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code == INTERFACE_TRANSACTION) return super.onTransact(code, data, reply, flags)
        if (!alive) throw DeadObjectException("Health data service died")
        data.enforceInterface("androidx.health.platform.client.service.IHealthDataService")
        val caller = (read(data) as RequestHeader).packageName
        val request = if (code == 23) List(data.readInt()) { read(data) } else read(data)
        val listener = data.readStrongBinder()
        reply?.writeNoException()
        val response = try {
            synchronized(this) { handle(code, caller, request) }
        } catch (e: RuntimeException) {
            e
        }
        val answer = Parcel.obtain()
        if (response is RuntimeException) {
            answer.writeInt(if (response is IllegalArgumentException) 1 else 2)
            answer.writeString(response.message)
        } else {
            answer.writeSerializable(response as Serializable?)
        }
        listener.transact(if (response is RuntimeException) 2 else 1, answer, null, IBinder.FLAG_ONEWAY)
        answer.recycle()
        return true
    }

    private fun read(data: Parcel): Any? = if (data.readInt() != 0) data.readSerializable() else null

    // Calls that answer nothing (deletes, revoke) give Unit, sent as null.
    private fun handle(code: Int, caller: String, request: Any?): Any? = when (code) {
        11 -> {
            val (type, id) = (request as ReadRequest).proto as Pair<*, *>
            records[id]?.takeIf { it.dataType == type } ?: throw IllegalArgumentException("No $type record $id")
        }
        12 -> upsert(request as UpsertRequest, caller)
        14 -> aggregate((request as AggregateRequest).proto as RangeQueryProto)
        15 -> query((request as ChangesTokenRequest).proto as RangeQueryProto).forEach(::remove)
        16 -> when (val payload = (request as ChangesRequest).payload) {
            // Client record ids are not kept, so only record ids match.
            is DeleteRequest -> payload.ids.forEach { pair ->
                val (type, id) = pair as Pair<*, *>
                records[id]?.takeIf { it.dataType == type }?.let(::remove)
            }
            is ReadRangeRequest -> readRange(payload.proto as RangeQueryProto)
            // Revoking empties the shared set for all callers, whereas Health Connect revokes only
            // the calling app's grants.
            null -> granted.clear()
            else -> throw IllegalArgumentException("Unknown request $payload")
        }
        17 -> {
            val token = UUID.randomUUID().toString()
            tokens[token] = Cursor((request as DeleteRangeRequest).proto as ChangesTokenRequestProto, log.size)
            ChangesTokenResponseProto(token)
        }
        18 -> changes(((request as RegistrationRequest).proto as ChangesRequestProto).token)
        23 -> (request as List<*>).filterTo(ArrayList()) { (it as Permission).proto.permission() in granted }
        else -> throw UnsupportedOperationException("Unknown call $code")
    }.takeUnless { it is Unit }

    private fun upsert(request: UpsertRequest, caller: String): ArrayList<String> {
        val points = request.protos.map { it as DataPointProto }
        if (request.update) {
            points.forEach { require(records[it.uid]?.dataType == it.dataType) { "No ${it.dataType} record ${it.uid}" } }
        }
        return points.mapTo(ArrayList()) { point ->
            if (!request.update) point.uid = UUID.randomUUID().toString()
            point.origin = caller
            records[point.uid] = point
            log.add(point to false)
            point.uid
        }
    }

    private fun remove(point: DataPointProto) {
        records.remove(point.uid)
        log.add(point to true)
    }

    // Empty types or origins match all; a record is in [start, end) by its start time.
    private fun matches(point: DataPointProto, types: List<String>, origins: List<String>, start: Long = Long.MIN_VALUE, end: Long = Long.MAX_VALUE) =
        (types.isEmpty() || point.dataType in types) && (origins.isEmpty() || point.origin in origins) &&
            point.start >= start && point.start < end

    private fun query(q: RangeQueryProto, types: List<String> = q.dataTypes, start: Long = q.start, end: Long = q.end) =
        records.values.filter { matches(it, types, q.origins, start, end) }

    private fun readRange(q: RangeQueryProto): ReadRangeResponseProto {
        val matching = query(q).sortedBy { it.start }
        val from = q.pageToken?.let { it.toIntOrNull() ?: throw IllegalArgumentException("Invalid page token") } ?: 0
        val next = from + if (q.pageSize > 0) q.pageSize else 1000
        val page = ArrayList(matching.subList(minOf(from, matching.size), minOf(next, matching.size)))
        return ReadRangeResponseProto(page, if (next < matching.size) next.toString() else null)
    }

    // Metric keys are "<data type>_<field>_<aggregation>"; totals sum the field.
    private fun aggregate(q: RangeQueryProto): AggregateResponseProto {
        fun row(start: Long, end: Long) = AggregateRowProto().apply {
            for (key in q.dataTypes) {
                val parts = key.split("_")
                // Only total metrics are answered here, and any other aggregation fails as an
                // invalid argument, though Health Connect also offers averages, minima and maxima.
                require(parts.size == 3 && parts[2] == "total") { "Unsupported metric $key" }
                val values = query(q, listOf(parts[0]), start, end).mapNotNull { it.values[parts[1]] }
                if (values.isNotEmpty()) longValues[key] = values.sum()
            }
        }
        if (q.bucketMillis <= 0) return AggregateResponseProto(listOf(row(q.start, q.end)))
        val rows = ArrayList<AggregateRowProto>()
        for (start in q.start until q.end step q.bucketMillis) {
            val end = minOf(start + q.bucketMillis, q.end)
            rows.add(row(start, end).also {
                it.start = start
                it.end = end
                it.zoneOffsetSeconds = ZoneId.systemDefault().rules.getOffset(Instant.ofEpochMilli(start)).totalSeconds
            })
        }
        return AggregateResponseProto(rows)
    }

    // Up to 1000 changes after the token's position; a token lives 30 days.
    private fun changes(token: String): ChangesResponseProto {
        val cursor = tokens[token] ?: throw IllegalArgumentException("Invalid changes token")
        if (System.currentTimeMillis() - cursor.created > 30L * 86_400_000) return ChangesResponseProto(ArrayList(), token, false, true)
        val origins = cursor.request.origins.map { it.packageName }
        val changes = ArrayList<DataChangeProto>()
        var position = cursor.position
        while (position < log.size && changes.size < 1000) {
            val (point, deleted) = log[position++]
            if (matches(point, cursor.request.dataTypes, origins)) changes.add(if (deleted) DataChangeProto(point.uid, null) else DataChangeProto(null, point))
        }
        val next = UUID.randomUUID().toString()
        tokens[next] = Cursor(cursor.request, position)
        return ChangesResponseProto(changes, next, position < log.size, false)
    }
}

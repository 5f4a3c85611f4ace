/*
 * Only StepsRecord and HeartRateRecord have data type names (Steps, HeartRate), and each
 * conversion that looks up a class throws IllegalArgumentException for any other. Records become
 * DataPointProto messages with epoch-millisecond times. toRecord reverses this and rebuilds the
 * metadata from the id alone. The range requests all go through rangeQuery: delete and read send
 * no origins, while the aggregate requests send the metric keys and the request's origin filter.
 */
package helpers

import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.health.platform.client.proto.DataPointProto
import androidx.health.platform.client.proto.RangeQueryProto
import origins.DataOrigin
import requestmodels.DurationAggregateRequest
import requestmodels.ReadRecordsRequest
import java.time.Instant
import kotlin.reflect.KClass

// Conversions between the record classes and the messages the health service reads and answers.

private val dataTypes = mapOf(StepsRecord::class to "Steps", HeartRateRecord::class to "HeartRate")

fun toDataType(recordType: KClass<*>): String =
    dataTypes[recordType] ?: throw IllegalArgumentException("Unsupported record type $recordType")

/**
 * The type is looked up once per id, so an empty list returns empty even for an unsupported type.
 */
fun toDataTypeIdPairs(recordType: KClass<*>, ids: List<String>): List<Pair<String, String>> =
    ids.map { toDataType(recordType) to it }

/**
 * Uses the same (type name, id) order as the pairs above.
 */
fun toReadDataRequest(recordId: String, recordType: KClass<*>): Pair<String, String> = toDataType(recordType) to recordId

fun toProto(record: Record): DataPointProto = DataPointProto().apply {
    uid = record.metadata.id
    dataType = toDataType(record::class)
    if (record is StepsRecord) {
        start = record.startTime.toEpochMilli()
        end = record.endTime.toEpochMilli()
        // The step count travels in values under count, which toRecord reads back.
        values["count"] = record.count
    } else if (record is HeartRateRecord) {
        start = record.startTime.toEpochMilli()
        end = record.endTime.toEpochMilli()
        // Each sample becomes a [time, bpm] pair, for example 72 bpm at 1000 ms gives [1000, 72].
        record.samples.mapTo(samples) { longArrayOf(it.time.toEpochMilli(), it.beatsPerMinute) }
    }
}

fun toRecord(point: DataPointProto): Record {
    val start = Instant.ofEpochMilli(point.start)
    val end = Instant.ofEpochMilli(point.end)
    val metadata = Metadata(point.uid)
    // A Steps point without a count fails in getValue with NoSuchElementException.
    return when (point.dataType) {
        "Steps" -> StepsRecord(point.values.getValue("count"), start, end, metadata)
        "HeartRate" -> HeartRateRecord(
            start, end, point.samples.map { HeartRateRecord.Sample(Instant.ofEpochMilli(it[0]), it[1]) }, metadata
        )
        else -> throw IllegalArgumentException("Unsupported data type ${point.dataType}")
    }
}

private fun rangeQuery(types: List<String>, range: TimeRangeFilter, origins: Set<DataOrigin>) = RangeQueryProto().apply {
    dataTypes = types
    start = range.startTime.toEpochMilli()
    end = range.endTime.toEpochMilli()
    // Origins are sent as package names; an empty set sends an empty list.
    this.origins = origins.map { it.packageName }
}

fun toDeleteRangeRequest(recordType: KClass<*>, range: TimeRangeFilter): RangeQueryProto =
    rangeQuery(listOf(toDataType(recordType)), range, emptySet())

fun toReadRangeRequest(request: ReadRecordsRequest): RangeQueryProto =
    rangeQuery(listOf(toDataType(request.recordType)), request.timeRangeFilter, emptySet()).apply {
        pageSize = request.pageSize
        pageToken = request.pageToken
    }

fun toAggregateProto(request: AggregateRequest): RangeQueryProto =
    rangeQuery(request.metrics.map { it.key }, request.timeRangeFilter, request.dataOriginFilter)

fun toDurationAggregateProto(request: DurationAggregateRequest): RangeQueryProto =
    rangeQuery(request.metrics.map { it.key }, request.timeRangeFilter, request.dataOriginFilter).apply {
        // The bucket length in milliseconds, for example 3600000 for a one-hour slicer.
        bucketMillis = request.timeRangeSlicer.toMillis()
    }

package androidx.health.platform.client.proto

/**
 * A time-range query [start, end) in epoch ms: data types (or aggregate metric keys), origins
 * (empty: all), page size and token for reads, bucket length for bucketed aggregates (0: one row).
 */
class RangeQueryProto : Message() {
    var dataTypes: List<String> = ArrayList()
    var origins: List<String> = ArrayList()
    var start = 0L
    var end = 0L
    var pageSize = 0
    var pageToken: String? = null
    var bucketMillis = 0L
}

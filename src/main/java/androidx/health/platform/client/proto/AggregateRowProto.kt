package androidx.health.platform.client.proto

/** One aggregate row: metric values by key, and the bounds (epoch ms) and zone offset of a bucket. */
class AggregateRowProto : Message() {
    val longValues = HashMap<String, Long>()
    var start: Long? = null
    var end: Long? = null
    var zoneOffsetSeconds = 0

    fun hasStart() = start != null

    fun hasEnd() = end != null

    fun startTime() = start!!

    fun endTime() = end!!

    fun zoneOffset() = zoneOffsetSeconds
}

package androidx.health.platform.client.proto

/** One aggregate row: metric values by key, and the bounds (epoch ms) and zone offset of a bucket. */
class n_2 : Message() {
    val longValues = HashMap<String, Long>()
    var start: Long? = null
    var end: Long? = null
    var zoneOffsetSeconds = 0

    fun x() = start != null

    fun w() = end != null

    fun u() = start!!

    fun s() = end!!

    fun v() = zoneOffsetSeconds
}

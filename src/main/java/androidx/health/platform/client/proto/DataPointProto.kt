package androidx.health.platform.client.proto

/** A data point: one record with its times (epoch ms), values and series samples ({time, value}). */
class DataPointProto : Message() {
    var uid = ""
    var dataType = ""
    var origin = ""
    var start = 0L
    var end = 0L
    val values = HashMap<String, Long>()
    val samples = ArrayList<LongArray>()
}

package androidx.health.platform.client.proto

/** One change: the id of a deleted record or the upserted data point. */
class j(private val deletedUid: String?, private val upserted: x_2?) : Message() {
    fun s() = deletedUid != null

    fun q() = deletedUid!!

    fun t() = upserted != null

    fun r() = upserted!!
}

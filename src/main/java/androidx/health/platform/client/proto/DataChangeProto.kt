package androidx.health.platform.client.proto

/** One change: the id of a deleted record or the upserted data point. */
class DataChangeProto(private val deletedUid: String?, private val upserted: DataPointProto?) : Message() {
    fun hasDeletedUid() = deletedUid != null

    fun deletedUid() = deletedUid!!

    fun hasUpserted() = upserted != null

    fun upserted() = upserted!!
}

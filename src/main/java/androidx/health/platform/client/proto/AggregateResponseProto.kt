package androidx.health.platform.client.proto

/** Aggregate response: one row, or one row per bucket. */
class AggregateResponseProto(private val rows: List<AggregateRowProto>) : Message() {
    fun rows() = rows
}

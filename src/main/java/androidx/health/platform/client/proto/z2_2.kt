package androidx.health.platform.client.proto

/** Aggregate response: one row, or one row per bucket. */
class z2_2(private val rows: List<n_2>) : Message() {
    fun q() = rows
}

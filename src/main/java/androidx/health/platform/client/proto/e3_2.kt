package androidx.health.platform.client.proto

/** Read-range response: one page of data points and the token of the next page, or null. */
class e3_2(private val points: List<x_2>, private val pageToken: String?) : Message() {
    fun q() = points

    fun r() = pageToken
}

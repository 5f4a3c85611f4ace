package androidx.health.platform.client.proto

/** Read-range response: one page of data points and the token of the next page, or null. */
class ReadRangeResponseProto(private val points: List<DataPointProto>, private val pageToken: String?) : Message() {
    fun points() = points

    fun pageToken() = pageToken
}

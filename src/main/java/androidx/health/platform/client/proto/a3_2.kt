package androidx.health.platform.client.proto

/** Changes response. */
class a3_2(private val changes: List<j>, private val nextToken: String, private val hasMore: Boolean, private val expired: Boolean) :
    Message() {
    fun q() = changes

    fun r() = expired

    fun s() = hasMore

    fun t() = nextToken
}

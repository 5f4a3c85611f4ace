/*
 * One page of changes, with the token for the next read, whether more changes remain and whether
 * the token expired.
 */
package androidx.health.platform.client.proto

/** Changes response. */
class ChangesResponseProto(private val changes: List<DataChangeProto>, private val nextToken: String, private val hasMore: Boolean, private val expired: Boolean) :
    Message() {
    fun changes() = changes

    fun tokenExpired() = expired

    fun hasMore() = hasMore

    fun nextToken() = nextToken
}

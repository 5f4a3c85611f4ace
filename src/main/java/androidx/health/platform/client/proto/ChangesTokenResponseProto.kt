/*
 * Response holding one token string, read through token().
 */
package androidx.health.platform.client.proto

/** Changes-token response. */
class ChangesTokenResponseProto(private val token: String) : Message() {
    fun token() = token
}

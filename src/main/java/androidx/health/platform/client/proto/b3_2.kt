package androidx.health.platform.client.proto

/** Changes-token response. */
class b3_2(private val token: String) : Message() {
    fun q() = token
}

package androidx.health.platform.client.proto

/** Changes-token request: the data types and origins whose changes are followed (empty: all). */
class q2_2 : Message() {
    var dataTypes: List<String> = ArrayList()
    var origins: List<r> = ArrayList()

    companion object {
        fun s() = Builder(q2_2())

        fun q(message: q2_2, dataTypes: List<String>) {
            message.dataTypes = ArrayList(dataTypes)
        }

        fun r(message: q2_2, origins: List<r>) {
            message.origins = ArrayList(origins)
        }
    }
}

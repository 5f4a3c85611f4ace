package androidx.health.platform.client.proto

/** Changes request: the token to read changes from. */
class o2_2 : Message() {
    var token = ""

    companion object {
        fun r() = Builder(o2_2())

        fun q(message: o2_2, token: String) {
            message.token = token
        }
    }
}

package androidx.health.platform.client.proto

/** Changes request: the token to read changes from. */
class ChangesRequestProto : Message() {
    var token = ""

    companion object {
        fun newBuilder() = Builder(ChangesRequestProto())

        fun setToken(message: ChangesRequestProto, token: String) {
            message.token = token
        }
    }
}

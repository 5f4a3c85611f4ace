package androidx.health.platform.client.proto

/** A permission, e.g. "android.permission.health.READ_STEPS". */
class y1_2 : Message() {
    private var permission = ""

    fun r() = permission

    companion object {
        fun s() = Builder(y1_2())

        fun q(message: y1_2, permission: String) {
            message.permission = permission
        }
    }
}

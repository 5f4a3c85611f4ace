/*
 * Permission string message; the private field changes only through setPermission, which writes
 * the given instance in place.
 */
package androidx.health.platform.client.proto

/** A permission, e.g. "android.permission.health.READ_STEPS". */
class PermissionProto : Message() {
    private var permission = ""

    fun permission() = permission

    companion object {
        fun newBuilder() = Builder(PermissionProto())

        fun setPermission(message: PermissionProto, permission: String) {
            message.permission = permission
        }
    }
}

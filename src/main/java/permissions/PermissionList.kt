package permissions

/** Every permission the client asks about. */
object PermissionList {
    val all = listOf(
        "android.permission.health.READ_STEPS",
        "android.permission.health.WRITE_STEPS",
        "android.permission.health.READ_HEART_RATE",
        "android.permission.health.WRITE_HEART_RATE",
    )
}

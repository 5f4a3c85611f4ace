package androidx.health.platform.client.proto

/** A data origin: the package that wrote the data. */
class r : Message() {
    var packageName = ""

    companion object {
        fun t() = Builder(r())

        fun q(message: r, packageName: String) {
            message.packageName = packageName
        }
    }
}

package androidx.health.platform.client.proto

/** A data origin: the package that wrote the data. */
class DataOriginProto : Message() {
    var packageName = ""

    companion object {
        fun newBuilder() = Builder(DataOriginProto())

        fun setPackageName(message: DataOriginProto, packageName: String) {
            message.packageName = packageName
        }
    }
}

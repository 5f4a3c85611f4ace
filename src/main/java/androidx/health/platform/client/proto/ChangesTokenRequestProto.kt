package androidx.health.platform.client.proto

/** Changes-token request: the data types and origins whose changes are followed (empty: all). */
class ChangesTokenRequestProto : Message() {
    var dataTypes: List<String> = ArrayList()
    var origins: List<DataOriginProto> = ArrayList()

    companion object {
        fun newBuilder() = Builder(ChangesTokenRequestProto())

        fun setDataTypes(message: ChangesTokenRequestProto, dataTypes: List<String>) {
            message.dataTypes = ArrayList(dataTypes)
        }

        fun setOrigins(message: ChangesTokenRequestProto, origins: List<DataOriginProto>) {
            message.origins = ArrayList(origins)
        }
    }
}

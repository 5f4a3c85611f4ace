package camerapipe

/** A camera id. */
class CameraId(@JvmField val value: String) {
    override fun toString(): String = value
}

package b0

/** A camera id. */
class r(@JvmField val a: String) {
    override fun toString(): String = a
}

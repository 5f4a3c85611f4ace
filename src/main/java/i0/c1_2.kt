package i0

/** A camera failure with its error code. */
class c1_2(@JvmField val code: Int, message: String?, cause: Throwable?) : Exception(message, cause)

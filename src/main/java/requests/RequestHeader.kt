package requests

/** Sent with every call: the calling package. */
class RequestHeader(@JvmField val packageName: String) : Request()

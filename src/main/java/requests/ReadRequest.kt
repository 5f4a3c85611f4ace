package requests

/** Reads one record: a (data type, id) pair. */
class ReadRequest(@JvmField val proto: Any) : Request()

package requests

/** Deletes records by (data type, id) pairs. */
class DeleteRequest(@JvmField val ids: List<*>, @JvmField val clientIds: List<*>) : Request()

package requests

/** Wraps a range query (CH: delete range) or a changes-token request (TR kind 7). */
class DeleteRangeRequest(@JvmField val proto: Any) : Request()

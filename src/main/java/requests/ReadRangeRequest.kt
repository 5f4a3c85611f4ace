package requests

/** Reads a page of records in a time range. */
class ReadRangeRequest(@JvmField val proto: Any) : Request()

package requests

/** Aggregates metrics over a range, whole or in buckets. */
class AggregateRequest(@JvmField val proto: Any) : Request()

package aggregate

/** An aggregate metric, keyed "<data type>_<field>_<aggregation>", e.g. "Steps_count_total". */
class AggregateMetric<T : Any>(val key: String)

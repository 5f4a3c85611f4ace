package aggregate

/** Aggregated values by metric key; a metric with no data in range is absent. */
class AggregationResult(val longValues: Map<String, Long>, val doubleValues: Map<String, Double>) {
    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(metric: AggregateMetric<T>): T? =
        (longValues[metric.key] ?: doubleValues[metric.key]) as T?
}

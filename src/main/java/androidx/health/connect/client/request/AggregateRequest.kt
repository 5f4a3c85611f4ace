package androidx.health.connect.client.request

import aggregate.AggregateMetric
import androidx.health.connect.client.time.TimeRangeFilter
import origins.DataOrigin

/** Aggregates [metrics] over the filter's range, from the given origins (empty: all). */
class AggregateRequest(
    val metrics: Set<AggregateMetric<*>>,
    val timeRangeFilter: TimeRangeFilter,
    val dataOriginFilter: Set<DataOrigin> = emptySet(),
)

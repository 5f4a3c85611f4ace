package requestmodels

import aggregate.AggregateMetric
import androidx.health.connect.client.time.TimeRangeFilter
import origins.DataOrigin
import java.time.Duration

/** Aggregates [metrics] in buckets of [timeRangeSlicer] from the filter's start. */
class DurationAggregateRequest(
    val metrics: Set<AggregateMetric<*>>,
    val timeRangeFilter: TimeRangeFilter,
    val timeRangeSlicer: Duration,
    val dataOriginFilter: Set<DataOrigin> = emptySet(),
)

package aggregate

import java.time.Instant
import java.time.ZoneOffset

/** The aggregate of one time bucket. */
class DurationBucket(
    val result: AggregationResult,
    val startTime: Instant,
    val endTime: Instant,
    val zoneOffset: ZoneOffset,
    val partial: Boolean,
)

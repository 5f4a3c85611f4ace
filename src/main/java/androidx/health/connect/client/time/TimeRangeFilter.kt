/*
 * Half-open time range that can only be built through between(), which checks its bounds.
 */
package androidx.health.connect.client.time

import java.time.Instant

/** The time range [startTime, endTime). */
class TimeRangeFilter private constructor(val startTime: Instant, val endTime: Instant) {
    companion object {
        @JvmStatic
        fun between(startTime: Instant, endTime: Instant): TimeRangeFilter {
            // Equal instants are rejected, so every range is non-empty; for example, between(t, t)
            // throws IllegalArgumentException.
            require(startTime.isBefore(endTime)) { "end time needs to be after start time" }
            return TimeRangeFilter(startTime, endTime)
        }
    }
}

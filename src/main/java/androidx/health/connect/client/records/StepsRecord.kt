/*
 * Step count over one interval, plus the metric key used to sum steps.
 */
package androidx.health.connect.client.records

import aggregate.AggregateMetric
import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant

class StepsRecord(
    val count: Long,
    val startTime: Instant,
    val endTime: Instant,
    override val metadata: Metadata = Metadata(),
) : Record {
    /**
     * Rejects a count of 0 or one above 1,000,000, and a zero-length interval, which
     * HeartRateRecord would allow.
     */
    init {
        require(count in 1..1_000_000) { "count must be within 1..1000000" }
        require(startTime.isBefore(endTime)) { "startTime must be before endTime" }
    }

    companion object {
        @JvmField
        val COUNT_TOTAL = AggregateMetric<Long>("Steps_count_total")
    }
}

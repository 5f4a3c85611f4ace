/*
 * Heart-rate series: timed beats-per-minute samples over one interval.
 */
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant

class HeartRateRecord(
    val startTime: Instant,
    val endTime: Instant,
    val samples: List<Sample>,
    override val metadata: Metadata = Metadata(),
) : Record {
    /**
     * Equal start and end pass this check; samples are not checked against the interval.
     */
    init {
        require(!startTime.isAfter(endTime)) { "startTime must not be after endTime" }
    }

    class Sample(val time: Instant, val beatsPerMinute: Long)
}

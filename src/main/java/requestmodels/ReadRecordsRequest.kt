/*
 * Describes one paged record read: type, time range, page size (default 1000) and optional page
 * token.
 */
package requestmodels

import androidx.health.connect.client.records.Record
import androidx.health.connect.client.time.TimeRangeFilter
import kotlin.reflect.KClass

class ReadRecordsRequest(
    val recordType: KClass<out Record>,
    val timeRangeFilter: TimeRangeFilter,
    val pageSize: Int = 1000,
    val pageToken: String? = null,
)

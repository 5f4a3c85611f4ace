/*
 * Collects beats-per-minute values from every page of records into one list, then summarises them.
 */
package com.merichutti.merichutti

import android.util.Log
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.time.TimeRangeFilter
import healthapi.HealthClient
import requestmodels.ReadRecordsRequest
import java.time.Instant

/** Reads heart-rate records through the health plugin's client. */
class HeartRateRepository(private val client: HealthClient) {

    /** Every heart-rate sample in [start, end) and their average; null when there is none or the read fails. */
    suspend fun readAverageBpmWithDetail(start: Instant, end: Instant): HeartRateSummary? {
        val bpms = ArrayList<Long>()
        try {
            var pageToken: String? = null
            // Each page's token fetches the next until a page returns null; the do-while makes at
            // least one read.
            do {
                val request = ReadRecordsRequest(HeartRateRecord::class, TimeRangeFilter.between(start, end), pageToken = pageToken)
                val page = client.readRecords(request)
                // Samples are filtered by their own times, start inclusive and end exclusive, so a
                // record overlapping the range adds only its samples inside it.
                for (record in page.records) {
                    (record as HeartRateRecord).samples.filter { !it.time.isBefore(start) && it.time.isBefore(end) }
                        .mapTo(bpms) { it.beatsPerMinute }
                }
                pageToken = page.pageToken
            } while (pageToken != null)
        } catch (e: Exception) {
            // A failure on any page discards the samples already gathered from earlier pages.
            Log.e("HeartRateRepository", "Reading heart rates failed", e)
            return null
        }
        return if (bpms.isEmpty()) null else HeartRateSummary(bpms, bpms.average())
    }
}

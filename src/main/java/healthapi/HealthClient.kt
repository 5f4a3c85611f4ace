/*
 * Suspending operations on health records. They cover inserting and updating, deleting by ids or
 * by time range, and reading one record or a requested page. They also cover aggregating over a
 * range or into duration buckets, and reading the changes after a token. Feature support and
 * permission handling are reached through their own objects.
 */
package healthapi

import aggregate.AggregationResult
import aggregate.DurationBucket
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.time.TimeRangeFilter
import requestmodels.ChangesTokenRequest
import requestmodels.DurationAggregateRequest
import requestmodels.ReadRecordsRequest
import responses.ChangesResponse
import responses.ReadRecordResponse
import responses.ReadRecordsResponse
import results.InsertResult
import kotlin.reflect.KClass

/** The health data client. */
interface HealthClient {
    fun features(): FeatureSupport

    fun permissionController(): PermissionsController

    suspend fun insertRecords(records: List<Record>): InsertResult

    suspend fun updateRecords(records: List<Record>)

    /**
     * Records can be named by service ids, by client ids, or by both lists.
     */
    suspend fun deleteRecordsByIds(recordType: KClass<*>, recordIds: List<String>, clientRecordIds: List<String>)

    suspend fun deleteRecords(recordType: KClass<*>, timeRangeFilter: TimeRangeFilter)

    suspend fun readRecord(recordType: KClass<*>, recordId: String): ReadRecordResponse

    suspend fun readRecords(request: ReadRecordsRequest): ReadRecordsResponse

    suspend fun aggregate(request: AggregateRequest): AggregationResult

    suspend fun aggregateGroupByDuration(request: DurationAggregateRequest): List<DurationBucket>

    suspend fun getChangesToken(request: ChangesTokenRequest): String

    /**
     * Takes a token obtained from getChangesToken.
     */
    suspend fun getChanges(changesToken: String): ChangesResponse
}

package responses

import androidx.health.connect.client.records.Record

/** One page of records; pageToken reads the next page, null after the last. */
class ReadRecordsResponse(val pageToken: String?, val records: List<Record>)
